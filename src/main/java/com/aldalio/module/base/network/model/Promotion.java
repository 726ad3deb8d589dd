package com.aldalio.module.base.network.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A promotion from GET /promotions: {"id": 1, "name": "...", "end_date": "yyyy-MM-dd"}.
 */
public class Promotion {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("end_date")
    private String endDate;

    public Promotion(int id, String name, String endDate) {
        this.id = id;
        this.name = name;
        this.endDate = endDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Valid until the last millisecond of its end date, as the dialog counts down. Without an end
     * date it is valid; an end date that does not parse makes it invalid.
     */
    public boolean isValid() {
        if (endDate == null || endDate.isEmpty()) return true;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Date date = format.parse(endDate);
            Calendar end = Calendar.getInstance();
            end.setTime(date);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            end.set(Calendar.MILLISECOND, 999);
            return System.currentTimeMillis() <= end.getTimeInMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
