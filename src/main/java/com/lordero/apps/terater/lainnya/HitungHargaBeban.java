/*
 * Turns an item count into a charge that rises 1000 for each threshold in the ascending list that
 * the count reaches.
 */
package com.lordero.apps.terater.lainnya;

public class HitungHargaBeban {
    private int hasil;

    public void setHasil(int hasil) {
        this.hasil = hasil;
    }

    int[] batasbeban = {3,6,9,12,15,18,21,24,27,30,33,36,39,41,44,47,50,53,56,59,61,64,67,70};

    public int hitungbeban(int jumlahbarang){
        setHasil(0);
        for (int i=0; i<batasbeban.length;i++){
            if(jumlahbarang>=batasbeban[i]){
                // The list ascends, so the last threshold met wins: a count of 10 meets 3, 6 and 9
                // and gives 3000, and a count below 3 gives 0.
                setHasil((i+1)*1000);
            }

        }
        return hasil;
    }

}
