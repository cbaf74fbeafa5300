/*
 * Request body of a ride rating: a star count and a comment.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class RatingElement extends GsonElement {
    private final int stars;
    private final String comment;

    public RatingElement(int stars, String comment) {
        this.stars = stars;
        this.comment = comment;
    }
}
