package me.welretor.model;

/**
 * The signed-in user
 */
public class User {
    /**
     * StateManager gives id 0 when no user is saved.
     */
    private long mUserId;
    private String mName;
    private boolean mComplete;

    /**
     * @param complete whether the user's profile is complete
     */
    public User(long userId, String name, boolean complete) {
        mUserId = userId;
        mName = name;
        mComplete = complete;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public boolean isComplete() {
        return mComplete;
    }
}
