/*
 * Response model holding a list of ScrollObject activity entries; the list starts empty, so the
 * getter returns non-null unless the setter is passed null.
 */
package com.alsatia.model;

import com.alsatia.net.retrofit.ResponseData;

import java.util.ArrayList;

public class ActivitiesObjest extends ResponseData<ActivitiesObjest> {
    private ArrayList<ScrollObject> releasedActivities = new ArrayList<ScrollObject>();

    public ArrayList<ScrollObject> getReleasedActivities() {
        return releasedActivities;
    }

    public void setReleasedActivities(ArrayList<ScrollObject> releasedActivities) {
        this.releasedActivities = releasedActivities;
    }
}
