/*
 * The account settings the service keeps for a user, read from the settings JSON object.
 */
package com.dordevex.twit.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserSettings {
    public String screenName;
    public String lang;
    public boolean geoEnabled;
    public boolean discoverableByEmail;
    public boolean isProtected;
    public boolean sleepEnabled;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    /** Reads the object the parser stands on (its START_OBJECT) up to its end. */
    public static UserSettings parse(JsonParser p) throws IOException {
        // When the parser is not on START_OBJECT, the object is returned with default fields, so
        // the result is never null.
        UserSettings s = new UserSettings();
        if (p.currentToken() != JsonToken.START_OBJECT) {
            return s;
        }
        // The loop stops at the first token that is not a field name, normally this object's
        // END_OBJECT, and leaves the parser there.
        while (p.nextToken() == JsonToken.FIELD_NAME) {
            String f = p.currentName();
            JsonToken t = p.nextToken();
            // Only an object value is read here. Its inner loop consumes through its END_OBJECT,
            // and continue skips the outer switch. A sleep_time that is not an object falls to the
            // outer default and is skipped.
            if ("sleep_time".equals(f) && t == JsonToken.START_OBJECT) {
                while (p.nextToken() == JsonToken.FIELD_NAME) {
                    String g = p.currentName();
                    // Steps onto the value so that the getValueAs calls read it.
                    p.nextToken();
                    switch (g) {
                        case "enabled": s.sleepEnabled = p.getValueAsBoolean(); break;
                        case "start_hour": s.startHour = p.getValueAsInt(); break;
                        case "start_minute": s.startMinute = p.getValueAsInt(); break;
                        case "end_hour": s.endHour = p.getValueAsInt(); break;
                        case "end_minute": s.endMinute = p.getValueAsInt(); break;
                        // skipChildren passes over a nested object or array as a whole. On a
                        // scalar it does nothing, because the value token is already current.
                        default: p.skipChildren();
                    }
                }
                continue;
            }
            switch (f) {
                case "screen_name": s.screenName = p.getValueAsString(); break;
                case "lang": s.lang = p.getValueAsString(); break;
                case "geo_enabled": s.geoEnabled = p.getValueAsBoolean(); break;
                case "discoverable_by_email": s.discoverableByEmail = p.getValueAsBoolean(); break;
                case "protected": s.isProtected = p.getValueAsBoolean(); break;
                default: p.skipChildren();
            }
        }
        return s;
    }
}
