/*
 * Gson model for a response that carries career comments under "career_comments" and institutes
 * under "inst_arr". Either list is null when its key is absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CareerCommentList {

    @SerializedName("career_comments")
    private List<CareerComment> comments;
    @SerializedName("inst_arr")
    private List<CareerInstitute> institutes;

    /**
     * gets comments
     * @return comments
     */
    public List<CareerComment> getComments() {
        return comments;
    }

    public List<CareerInstitute> getInstitutes() {
        return institutes;
    }

}
