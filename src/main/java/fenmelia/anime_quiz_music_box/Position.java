/*
 * Serializable ranking entry passed from MenuActivity to OutstandingActivity: a display string for
 * the position, a numeric order used to find gaps, the ranked User, and whether the entry is the
 * current user.
 */
package fenmelia.anime_quiz_music_box;

import java.io.Serializable;

public class Position implements Serializable {
    private String position;
    /**
     * A boxed Integer; OutstandingActivity unboxes it when comparing, so it must be set.
     */
    private Integer position_number;
    private User user;
    private Boolean is_me;

    public void setPosition(String currentPosition) {this.position=currentPosition;}

    public String getPosition() {return position;}

    public Integer getPosition_number() {return position_number;}

    public void setPosition_number(Integer position_number) {this.position_number=position_number;}

    public void setUser(User currentUser) {this.user=currentUser;}

    public User getUser() {return user;}

    public void setIs_me(Boolean current_me) {this.is_me=current_me;}

    public Boolean getIs_me() {return is_me;}
}
