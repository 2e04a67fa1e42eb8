/*
 * A single fortune. Gson reads it from the bundled JSON, and it is stored as a row of the fortune
 * table. Each SerializedName gives the JSON key of a String field. uid, set through setUid, is the
 * table's integer key.
 */
package app.domain;

import com.google.gson.annotations.SerializedName;

public class Fortune {
    public int uid;

    @SerializedName("id")
    public String id;

    @SerializedName("number")
    public String number;

    @SerializedName("short_result")
    public String shortResult;

    @SerializedName("long_result")
    public String longResult;

    @SerializedName("suggestion")
    public String suggestion;

    public Fortune(String id, String number, String shortResult, String longResult, String suggestion) {
        this.id = id;
        this.number = number;
        this.shortResult = shortResult;
        this.longResult = longResult;
        this.suggestion = suggestion;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
