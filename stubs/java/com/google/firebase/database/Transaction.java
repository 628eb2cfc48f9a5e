// Stand-in for com.google.firebase.database.Transaction: the handler that DatabaseReference.runTransaction runs,
// and its two results.
package com.google.firebase.database;

/**
 * The handler's Result keeps only a success flag; success ignores its resultData argument.
 */
public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }
}
