package com.cytavel.platform.scan.internal.manual.model.entity;

/**
 * The server's answer to a typed vehicle number (user.ride.bikeInfo): whether it names a vehicle
 * that can be opened (status), its kind (bikeType: the business line that opens it) and whether it
 * is reported missing.
 */
public class CheckBikeNo {
    private boolean status;
    private int bikeType;
    private boolean missBike;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getBikeType() {
        return bikeType;
    }

    public void setBikeType(int bikeType) {
        this.bikeType = bikeType;
    }

    public boolean isMissBike() {
        return missBike;
    }

    public void setMissBike(boolean missBike) {
        this.missBike = missBike;
    }
}
