/*
 * Parses a server reply with one shared Gson into fields named after the envelope keys, keeping
 * the raw text for toString. Callers check isValid first, then read the status, the message, typed
 * data items by index or the first command. getError never returns null, so session expiry can be
 * tested without a null check.
 */
package com.zalvitor.taxidriver.orderapp.requests;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.zalvitor.taxidriver.orderapp.gson.element.ServerMessage;
import com.zalvitor.taxidriver.orderapp.model.PollingAction;
import com.zalvitor.taxidriver.orderapp.types.StatusAction;

/**
 * The server's reply envelope: {status:{success,action,message}, message, data:[..], commands:[{name}],
 * error:{sessionExpired}}. Only a reply with a status block is valid.
 */
public class ApiResponse {
    /**
     * Gson instances are thread-safe, so one static copy serves every parse.
     */
    private static final Gson GSON = new Gson();

    private Status status;
    private ServerMessage message;
    private JsonArray data;
    private Command[] commands;
    private ErrorInfo error;
    /**
     * transient keeps Gson from filling or writing this field; parse sets it afterwards.
     */
    private transient String raw;

    /** A reply that is not JSON gives an invalid response instead of an exception. */
    static ApiResponse parse(String json) {
        ApiResponse response;
        try {
            // Gson returns null for empty input, which the next check turns into an empty, invalid
            // response.
            response = GSON.fromJson(json, ApiResponse.class);
        } catch (JsonParseException ex) {
            response = null;
        }
        if (response == null) response = new ApiResponse();
        response.raw = json;
        return response;
    }

    public boolean isValid() {
        return status != null;
    }

    public ServerMessage getMessage() {
        return message;
    }

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    /** The data element at index as type, or null when there is none. */
    public <T> T getItem(int index, Class<T> type) {
        // The index must not be negative; only indexes at or past the end give null, so with three
        // elements index 3 gives null.
        if (data == null || index >= data.size()) return null;
        return GSON.fromJson(data.get(index), type);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * getFirstResult and getRawFirstResult both return the same status object as getStatus.
     */
    public Status getFirstResult() {
        return status;
    }

    public Status getRawFirstResult() {
        return status;
    }

    public Command getAction() {
        return commands == null || commands.length == 0 ? null : commands[0];
    }

    public Command[] getCommands() {
        return commands;
    }

    public ErrorInfo getError() {
        // A reply without an error block yields a fresh ErrorInfo whose sessionExpired is false.
        return error == null ? new ErrorInfo() : error;
    }

    @Override
    public String toString() {
        return raw;
    }

    public static class Status {
        private boolean success;
        private String action;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        /**
         * Returns the same success flag as isSuccess.
         */
        public boolean isOk() {
            return success;
        }

        public StatusAction getAction() {
            // A missing action name gives null here, not UNKNOWN.
            return StatusAction.fromName(action);
        }

        public String getActionName() {
            return action;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Command {
        private String name;

        public PollingAction getType() {
            return PollingAction.fromName(name);
        }

        public String getName() {
            return name;
        }
    }

    public static class ErrorInfo {
        private boolean sessionExpired;

        public boolean isSessionExpired() {
            return sessionExpired;
        }
    }
}
