package com.bradetro.gallery.hd.photoalbum.model_class;

/**
 * Body of the stats server's answer to an install report: {"status": "...", "message": "..."}.
 */
public class AppCount {

    /**
     * No setter or constructor sets these; they hold the answer's status and message, or null.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
