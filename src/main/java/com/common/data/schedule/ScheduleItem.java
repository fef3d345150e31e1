/*
 * Mutable holder for one schedule entry. The constructor sets every string to "" and the event id
 * to 0, so getters return "" until a setter stores something else. Only the event id, start time,
 * stop time and title can be read back; alarm and detail can only be set, and date and extended
 * data have no accessors.
 */
package com.common.data.schedule;

//日程的数据类
public class ScheduleItem {
    private int eventId = 0;
    private String alarm, date, detail, extendedData, startTime, stopTime, title;

    public ScheduleItem() {

        eventId = 0;
        date = "";
        alarm = "";
        detail = "";
        extendedData = "";
        startTime = "";
        stopTime = "";
        title = "";
    }

    public int getEventId() {
        return eventId;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setStartTime(String time) {
        this.startTime = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
