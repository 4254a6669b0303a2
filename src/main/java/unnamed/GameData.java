/*
 * Keeps the player's progress as static fields next to fixed price and level tables, and stores it
 * as one record in the device record store. load copies record 1 into the fields and save writes
 * every field back in the same order, so a field added to one method must be added to the other at
 * the same position. Most setters call save at once, but recordLoss, recordGoodShot,
 * resetMatchStats, addEarnings and recordTournamentWin only change memory and wait for the next
 * save. The tables are parallel arrays: the cue tables have five entries, the avatar tables
 * fourteen, and the city and tournament tables five each.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameData {

    /**
     * Name of the record store; load and save both open it with create set, so the first run makes
     * an empty store.
     */
    private static final String storeName = "PoolPro2";
    private static final String[] cueNames = {"OAK", "MAPLE", "ASH", "EBONY", "GOLD"};
    /**
     * Cue prices; index 0 costs nothing and is marked owned in shopOwned from the start.
     */
    public static final int[] shopPrices = {0, 300, 700, 1500, 3000};
    public static final int[] aimLevels = {2, 4, 6, 8, 10};
    public static final int[] forceLevels = {3, 4, 6, 7, 10};
    public static final int[] aimErrorInterval = {2, 3, 4, 6, 10};
    public static final int[] powerErrorInterval = {2, 3, 5, 7, 10};
    public static final String[] avatarNames = {"JACK", "ANNA", "MAX", "LUCY", "OMAR", "MIA", "LEO", "NINA", "IVAN", "ZOE",
            "KARL", "EVA", "RAY", "SUE"};
    public static final int[] avatarPrices = {0, 150, 250, 350, 450, 600, 750, 900, 1100, 1300, 1500, 1800, 2100, 2500};
    public static final int[] avatarFrames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    public static final int[] aiAimErrorInterval = {2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 6, 7, 8, 10};
    public static final int[] aiPowerErrorInterval = {2, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6, 7, 8, 10};
    public static final String[] cityNames = {"LONDON", "PARIS", "MADRID", "ROME", "BERLIN"};
    public static final int[] cityFrames = {0, 1, 2, 3, 4};
    public static final int[] matchFees = {50, 100, 200, 400, 800};
    public static final int[] matchPrizes = {100, 200, 400, 800, 1600};
    public static final int[] matchWinsNeeded = {3, 3, 4, 4, 5};
    public static final int[] matchTrophyFrames = {0, 1, 2, 3, 4};
    public static final String[] tournamentNames = {"BRONZE", "SILVER", "GOLD", "PLATINUM", "DIAMOND"};
    public static final int[] tournamentFees = {150, 300, 600, 1200, 2400};
    public static final int[] tournamentPrizes = {600, 1200, 2400, 4800, 9600};
    public static final int[] winsNeeded = {1, 1, 2, 2, 3};
    public static final int[] trophyFrames = {5, 6, 7, 8, 9};
    public static final int entryFee = 100;
    /**
     * Starting coins, used when no record has been saved yet.
     */
    public static int coins = 500;
    public static int equippedCue;
    public static int avatarIndex;
    /**
     * Ownership flags, 1 for owned, parallel to the price tables; the first cue and the first
     * avatar start owned.
     */
    public static final int[] shopOwned = {1, 0, 0, 0, 0};
    public static final int[] avatarOwned = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] matchWinsDone = new int[5];
    public static final int[] matchTrophiesOwned = new int[5];
    public static final int[] winsDone = new int[5];
    public static final int[] trophiesOwned = new int[5];
    public static boolean hasSavedTournament;
    public static int savedTournamentIndex;
    public static int savedRound;
    /**
     * Saved bracket rows of 8, 4 and 2 slots, one row per round; -1 marks an empty slot.
     */
    public static final int[][] savedBracketIds = {{-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1}};
    public static final int[][] savedBracketStates = {new int[8], new int[4], new int[2]};
    public static String lastDay = "";
    private static int gamesWon;
    private static int losses;
    private static int earnings;
    private static int bestRun;
    /**
     * Current run of good shots; it is not saved, so it restarts at 0 after a restart while
     * bestRun persists.
     */
    private static int matchRun;

    public static String cueName(int cue) {
        return cueNames[cue];
    }

    static void load() {
        try {
            // Fields keep their defaults when the store has no record yet. A record that ends
            // early throws EOFException, which is caught below, after the fields read before that
            // point have already been replaced.
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                coins = in.readInt();
                equippedCue = in.readInt();
                avatarIndex = in.readInt();
                readInts(in, shopOwned);
                readInts(in, avatarOwned);
                readInts(in, matchWinsDone);
                readInts(in, matchTrophiesOwned);
                readInts(in, winsDone);
                readInts(in, trophiesOwned);
                hasSavedTournament = in.readBoolean();
                savedTournamentIndex = in.readInt();
                savedRound = in.readInt();
                for (int round = 0; round < 3; round++) {
                    readInts(in, savedBracketIds[round]);
                    readInts(in, savedBracketStates[round]);
                }
                // lastDay sits as a UTF string between the integer blocks, so its length prefix is
                // part of the record layout.
                lastDay = in.readUTF();
                gamesWon = in.readInt();
                losses = in.readInt();
                earnings = in.readInt();
                bestRun = in.readInt();
            }
            store.closeRecordStore();
        } catch (RecordStoreException | IOException e) {
            System.out.println("game data not loaded: " + e);
        }
    }

    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(coins);
            out.writeInt(equippedCue);
            out.writeInt(avatarIndex);
            writeInts(out, shopOwned);
            writeInts(out, avatarOwned);
            writeInts(out, matchWinsDone);
            writeInts(out, matchTrophiesOwned);
            writeInts(out, winsDone);
            writeInts(out, trophiesOwned);
            out.writeBoolean(hasSavedTournament);
            out.writeInt(savedTournamentIndex);
            out.writeInt(savedRound);
            for (int round = 0; round < 3; round++) {
                writeInts(out, savedBracketIds[round]);
                writeInts(out, savedBracketStates[round]);
            }
            out.writeUTF(lastDay);
            out.writeInt(gamesWon);
            out.writeInt(losses);
            out.writeInt(earnings);
            out.writeInt(bestRun);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            // The first record added to a new store gets id 1, which is the id load reads.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException | IOException e) {
            System.out.println("game data not saved: " + e);
        }
    }

    private static void readInts(DataInputStream in, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
    }

    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }

    public static void addCoins(int amount) {
        coins += amount;
        save();
    }

    public static void purchase(int price) {
        coins -= price;
        save();
    }

    public static void setDay(String day) {
        lastDay = day;
        save();
    }

    public static void setTournamentIndex(int index) {
        savedTournamentIndex = index;
        save();
    }

    public static void saveProgress() {
        save();
    }

    public static void saveStats() {
        save();
    }

    /**
     * Walks the saved row sizes 8, 4 and 2, so bracket needs at least that many slots per round.
     * An empty slot is stored as -1 with state 0, and an eliminated player as state 1, which
     * Player.setSavedState reads back. saveRound then writes everything in one save.
     */
    public static void saveBracket(Player[][] bracket, int round) {
        for (int r = 0; r < 3; r++) {
            for (int slot = 0; slot < savedBracketIds[r].length; slot++) {
                Player player = bracket[r][slot];
                savedBracketIds[r][slot] = player == null ? -1 : player.getId();
                savedBracketStates[r][slot] = player != null && player.isEliminated() ? 1 : 0;
            }
        }
        saveRound(round);
    }

    public static void saveRound(int round) {
        savedRound = round;
        save();
    }

    public static void saveTournament() {
        hasSavedTournament = true;
        save();
    }

    /**
     * Resets every slot to -1 and state 0 and the round to 0; saveRound does the only save.
     */
    public static void clearSavedTournament() {
        hasSavedTournament = false;
        for (int r = 0; r < 3; r++) {
            for (int slot = 0; slot < savedBracketIds[r].length; slot++) {
                savedBracketIds[r][slot] = -1;
                savedBracketStates[r][slot] = 0;
            }
        }
        saveRound(0);
    }

    public static void recordLoss() {
        losses++;
    }

    /**
     * bestRun only moves upward: runs of 3 then 5 leave bestRun at 5, and a later run of 2 does
     * not lower it.
     */
    public static void recordGoodShot() {
        matchRun++;
        if (matchRun > bestRun) {
            bestRun = matchRun;
        }
    }

    public static void resetMatchStats() {
        matchRun = 0;
    }

    public static void addEarnings(int amount) {
        earnings += amount;
    }

    public static void recordTournamentWin() {
        gamesWon++;
    }

    /**
     * Counts a game won as well as the series win; markTournamentWon leaves gamesWon to
     * recordTournamentWin.
     */
    public static void markTableWon(int series) {
        gamesWon++;
        markWon(matchWinsDone, matchWinsNeeded, matchTrophiesOwned, series);
    }

    public static void markTournamentWon(int tournament) {
        markWon(winsDone, winsNeeded, trophiesOwned, tournament);
    }

    // counts a win towards a series and awards its trophy once the wins needed are reached
    private static void markWon(int[] done, int[] needed, int[] trophies, int index) {
        // Example: matchWinsNeeded[2] is 4, so the fourth win sets the trophy. Later wins keep
        // done at 4 and set the flag again, so the count never passes the target.
        if (done[index] < needed[index]) {
            done[index]++;
        }
        if (done[index] == needed[index]) {
            trophies[index] = 1;
        }
        save();
    }

    /**
     * Sums the 0 or 1 trophy flags over both five-entry lists, giving 0 to 10; getTrophyCount
     * gives the 10 possible.
     */
    public static int getTrophiesWon() {
        int won = 0;
        for (int i = 0; i < 5; i++) {
            won += matchTrophiesOwned[i] + trophiesOwned[i];
        }
        return won;
    }

    public static int getTrophyCount() {
        return matchTrophiesOwned.length + trophiesOwned.length;
    }

    /**
     * Integer percentage, truncated: 2 won and 1 lost gives 200 / 3 = 66. With no games played it
     * returns 0 instead of dividing by zero.
     */
    public static int getWinPercent() {
        return getTotal() == 0 ? 0 : gamesWon * 100 / getTotal();
    }

    public static int getGamesWon() {
        return gamesWon;
    }

    public static int getTotal() {
        return gamesWon + losses;
    }

    public static int getEarnings() {
        return earnings;
    }

    public static int getLosses() {
        return losses;
    }

    public static int getStreak() {
        return bestRun;
    }
}
