package com.zalvitor.taxidriver.orderapp.model.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A payment card or e-card kept on the device.
 */
@Entity(tableName = "card")
public class CardEntity {
    /**
     * Zero until Room inserts the row and assigns the generated key, so an entity fresh from the
     * constructor has id 0.
     */
    @PrimaryKey(autoGenerate = true)
    long id;
    private final String cardToken;
    private final String cardNumber;
    final String expiry;
    final String paymentType;
    final String brand;

    /**
     * @param cardToken   the server's id or token of the card
     * @param cardNumber  the masked number shown to the user
     * @param expiry      expiry date (or holder name for e-cards)
     * @param paymentType "BANKCARD" or "TAXICARD"
     * @param brand       card brand, may be null
     */
    public CardEntity(String cardToken, String cardNumber, String expiry, String paymentType, String brand) {
        this.cardToken = cardToken;
        this.cardNumber = cardNumber;
        this.expiry = expiry;
        this.paymentType = paymentType;
        this.brand = brand;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the same value as getCardToken.
     */
    public String getCardId() {
        return cardToken;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Without a brand only the masked number shows. For example, null and "**** 1234" gives "****
     * 1234", while brand "X" gives "X **** 1234".
     */
    public String getDisplayName() {
        return brand == null ? cardNumber : brand + " " + cardNumber;
    }
}
