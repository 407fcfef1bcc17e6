package services.models;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the models the server sends with their creation and update times.
 */
public class HasTimestaps {
    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;
}
