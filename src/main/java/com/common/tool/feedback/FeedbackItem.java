package com.common.tool.feedback;

/**
 * One row of the feedback records: its title and when it was sent.
 */
public class FeedbackItem {
    /**
     * Both fields are plain text; time is stored as given, not parsed.
     */
    public String title;
    public String time;
}
