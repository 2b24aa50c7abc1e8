/*
 * Serializable holder for an app id, a device id and a name. It has only a no-argument constructor
 * and plain getters and setters, with no checks on the values stored.
 */
package fenmelia.anime_quiz_music_box;

import java.io.Serializable;

public class Token implements Serializable {

    private int app_id;
    private String device_id;
    private String name;

    public Token( ){

    }

    public void setApp_id(int current_app_id) {
        this.app_id = current_app_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setDevice_id(String current_device_id) {
        this.device_id = current_device_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setName(String current_name) {
        this.name = current_name;
    }

    public String getName() {
        return name;
    }
}
