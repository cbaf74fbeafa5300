/*
 * Room entity read from the SavedCard table, whose name Room takes from the class; its four fields
 * are immutable and set only by the constructor.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The card table of earlier versions; its rows are copied into CardEntity on first launch.
 */
@Entity
public class SavedCard {
    @PrimaryKey
    @NonNull
    private final String id;
    private final String number;
    private final String holder;
    private final boolean taxiCard;

    public SavedCard(@NonNull String id, String number, String holder, boolean taxiCard) {
        this.id = id;
        this.number = number;
        this.holder = holder;
        this.taxiCard = taxiCard;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getHolder() {
        return holder;
    }

    public boolean isTaxiCard() {
        return taxiCard;
    }
}
