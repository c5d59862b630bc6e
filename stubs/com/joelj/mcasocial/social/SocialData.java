// Stand-in for mcasocial's SocialData: a villager's affinity, romance and trust.
package com.joelj.mcasocial.social;

public class SocialData {

    private int affinity;
    private int romance;
    private int trust;

    public int getAffinity() {
        return affinity;
    }

    public void setAffinity(int affinity) {
        this.affinity = affinity;
    }

    public int getRomance() {
        return romance;
    }

    public void setRomance(int romance) {
        this.romance = romance;
    }

    public int getTrust() {
        return trust;
    }

    public void setTrust(int trust) {
        this.trust = trust;
    }

    @Override
    public String toString() {
        return "affinity " + affinity + ", romance " + romance + ", trust " + trust;
    }
}
