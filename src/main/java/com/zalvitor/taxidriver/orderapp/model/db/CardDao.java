/*
 * Room queries on the card table; the two typed helpers select rows whose paymentType column
 * equals a PaymentType constant's name.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zalvitor.taxidriver.orderapp.enums.PaymentType;

import java.util.List;

@Dao
public abstract class CardDao {
    @Query("SELECT * FROM card")
    public abstract List<CardEntity> getAll();

    @Query("SELECT * FROM card WHERE paymentType = :paymentType")
    abstract List<CardEntity> getByType(String paymentType);

    @Query("SELECT COUNT(*) FROM card")
    public abstract int count();

    @Insert
    public abstract void insert(CardEntity card);

    @Query("DELETE FROM card WHERE id = :id")
    public abstract void deleteById(long id);

    public List<CardEntity> getBankCards() {
        // name() gives the constant's exact identifier, e.g. "BANKCARD", so the stored string must
        // match it in case and spelling.
        return getByType(PaymentType.BANKCARD.name());
    }

    public List<CardEntity> getEcards() {
        return getByType(PaymentType.TAXICARD.name());
    }
}
