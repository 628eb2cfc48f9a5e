// Stand-in for Firebase Storage's UploadTask: a finished upload whose listeners run on the main looper.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Wraps a Task that is completed at construction with a snapshot or with the failure, and forwards
 * each listener and getter to it.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** The stored file's file:// URI. */
        public Uri getDownloadUrl() { return downloadUrl; }
    }

    private final Task<TaskSnapshot> task;

    /**
     * Unlike Firebase's UploadTask, this one is already complete when created and reports no
     * progress.
     */
    UploadTask(Uri downloadUrl, Exception failure) {
        TaskCompletionSource<TaskSnapshot> s = new TaskCompletionSource<>();
        if (failure == null) s.setResult(new TaskSnapshot(downloadUrl)); else s.setException(failure);
        task = s.getTask();
    }

    @Override public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Activity a, OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Executor e, OnFailureListener l) { task.addOnFailureListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(e, l); return this; }
    @Override public Exception getException() { return task.getException(); }
    @Override public TaskSnapshot getResult() { return task.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> c) throws X { return task.getResult(c); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
}
