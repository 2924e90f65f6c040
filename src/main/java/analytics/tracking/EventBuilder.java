/*
 * Builds an event log as a parameter map; build() tags type "t" as "ev" and warns, without
 * failing, when no event id was set, then the base class adds the timestamp.
 */
package analytics.tracking;

import android.text.TextUtils;

import java.util.Map;

import util.Utils;
import validation.Validator;

public class EventBuilder extends BaseBuilder<EventBuilder> {
    @Override
    public Map<String, String> build() {
        // A missing event id only logs a warning; the map is still built and returned.
        if (!params.containsKey("en")) {
            Utils.logWarning("Failure to build Log : Event name cannot be null");
        }
        setParam("t", "ev");
        return super.build();
    }

    public EventBuilder setCustomDimensions(Map<String, String> map) {
        // The map is passed through Validator first, then flattened to a two-level delimited
        // string stored under "cd".
        setParam("cd", Utils.toDelimitedString(Validator.validateMap(map), Utils.Depth.TWO_DEPTH));
        return this;
    }

    public EventBuilder setEventId(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            Utils.logWarning("Failure to build Log : Event id cannot be null");
        }
        setParam("en", eventId);
        return this;
    }

    public EventBuilder setPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            setParam("pn", pageName);
        }
        return self();
    }

    @Override
    protected EventBuilder self() {
        return this;
    }

    @Deprecated
    public EventBuilder setEventIdLegacy(String eventId) {
        return setEventId(eventId);
    }

    public EventBuilder setEventValue(long value) {
        setParam("ev", String.valueOf(value));
        return this;
    }
}
