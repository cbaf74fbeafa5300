/*
 * Model of the order options. Its clone gives a shallow copy: the copy's fields can be reassigned
 * on their own, but the DateElement and CarTypeId objects stay shared.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** The order options; a null scheduled time means "now". */
public class EstimateParams extends GsonElement implements Cloneable {
    private DateElement scheduledTime;
    private String paymentType;
    private CarTypeId carType;
    private String comment;

    @Override
    public EstimateParams clone() {
        try {
            // Object.clone copies the fields one to one. It cannot throw here because the class
            // implements Cloneable, so the catch exists only for the checked exception.
            return (EstimateParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public DateElement getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(DateElement scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Sets paymentType despite its name; getPaymentType reads it back.
     */
    public void setMode(String paymentType) {
        this.paymentType = paymentType;
    }

    public CarTypeId getCarType() {
        return carType;
    }

    public void setCarType(CarTypeId carType) {
        this.carType = carType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
