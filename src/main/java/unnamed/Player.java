/*
 * One bracket entrant. The id indexes the fourteen-entry avatar tables in GameData, so it must be
 * 0 to 13. The object also carries the ball type, the on-black flag and the elimination state.
 */
package unnamed;

public final class Player {

    private final int id;
    private int ballType;
    private boolean onBlack;
    private boolean eliminated;

    public Player(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return GameData.avatarNames[id];
    }

    public int getAvatarFrame() {
        return GameData.avatarFrames[id];
    }

    public int getBallType() {
        return ballType;
    }

    public void setBallType(int ballType) {
        this.ballType = ballType;
    }

    public boolean isOnBlack() {
        return onBlack;
    }

    public void setOnBlack(boolean onBlack) {
        this.onBlack = onBlack;
    }

    public boolean isEliminated() {
        return eliminated;
    }

    public void setEliminated(boolean eliminated) {
        this.eliminated = eliminated;
    }

    // restores the slot state kept by GameData.saveBracket: 1 = eliminated
    public void setSavedState(int state) {
        // Any state other than 1, including the 0 written for empty slots, clears elimination.
        eliminated = state == 1;
    }
}
