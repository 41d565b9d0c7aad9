package com.melsafen.wantyapp.experiences;

import org.json.JSONArray;

/**
 * Holds a listener for experience events and a JSON array of experiences.
 */
public class ExperiencesHandler {
    private ExperiencesListener listener;
    private JSONArray experiencesArray;

    /**
     * Listeners receive onClaseReady with a title and onDataLoaded with the JSON items.
     */
    public interface ExperiencesListener {
        // These methods are the different events and
        // need to pass relevant arguments related to the event triggered
        public void onClaseReady(String title);
        public void onDataLoaded(JSONArray items);
    }

    public void setClaseListener(ExperiencesListener listener) {
        this.listener = listener;
    }
}
