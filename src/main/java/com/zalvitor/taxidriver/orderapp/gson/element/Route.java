/*
 * Gson-mapped place record: an id, two display labels, a two-line detail, a reference and one
 * position. The private fields have no setters or constructor, so they hold whatever
 * deserialization put there, and any getter returns null when the source JSON lacked that key.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** The place of an Address: id, texts and position. */
public class Route extends GsonElement {
    private String id;
    private Label address;
    private Label pickupPoint;
    private Details details;
    private Reference reference;
    /**
     * The single stored position; getCoordinates, getPosition, getGeometry and getLocation all
     * return this same object.
     */
    private Coordinates location;

    public String getId() {
        return id;
    }

    public Label getAddress() {
        return address;
    }

    public Label getPickupPoint() {
        return pickupPoint;
    }

    public Details getDetails() {
        return details;
    }

    public Reference getReference() {
        return reference;
    }

    public Coordinates getCoordinates() {
        return location;
    }

    public Coordinates getPosition() {
        return location;
    }

    public Coordinates getGeometry() {
        return location;
    }

    public Coordinates getLocation() {
        return location;
    }

    /** A display line. */
    public static class Label extends GsonElement {
        /**
         * Sole text of a label; getName, getText and getTitle are three names for it.
         */
        private String name;

        public String getName() {
            return name;
        }

        public String getText() {
            return name;
        }

        public String getTitle() {
            return name;
        }
    }

    /** The two lines of a search result or favourite. */
    public static class Details extends GsonElement {
        public String title;
        public String subtitle;
    }

    /** The search text that finds this place again. */
    public static class Reference extends GsonElement {
        private String id;

        public String getId() {
            return id;
        }
    }
}
