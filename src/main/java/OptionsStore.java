/*
 * Persists settings in a single record of a RecordStore: the constructor opens the store, writes a
 * default record if it is empty or else takes the first record id, and then loads the fields.
 * Every load and save opens the store, reads or writes all fields in one fixed order (music flag,
 * four record bytes, name, code, high score, difficulty) and closes it again. Music, difficulty
 * and win/loss records are saved as soon as they change; name, code and high score change only in
 * memory until saveOptions runs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class OptionsStore implements Config {
    private RecordStore recordStore;
    private int recordId;

    private boolean musicOn;
    private int difficulty;
    // Each entry packs two 4-bit values: one in the low nibble, one in the high nibble.
    private byte[] records = new byte[4];
    private String playerName;
    private String levelCode;

    /**
     * -1 is also the value written into a freshly created record.
     */
    private int highScore = -1;

    public OptionsStore() throws Exception {
        try {
            openStore();
            // The defaults are written in exactly the order loadOptions reads them, so this block,
            // saveOptions and loadOptions must change together.
            if (recordStore.getNumRecords() == 0) {
                // initialize record store
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeBoolean(true); // music on
                dos.writeByte(0); // records
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeUTF(""); // player name
                dos.writeUTF(""); // level code
                dos.writeInt(-1);
                dos.writeInt(0); // difficulty
                byte[] b8 = baos.toByteArray();
                recordId = recordStore.addRecord(b8, 0, b8.length);
            } else {
                // only one record id, so grab it.
                RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
                recordId = re.nextRecordId();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so construction still goes on to loadOptions.
            System.out.println("restore() Error!"+e);
        } finally {
            closeStore();
        }
        loadOptions();
    }

    private void openStore() throws Exception{
        recordStore = RecordStore.openRecordStore("GameOptions", true);
    }

    private void closeStore() throws Exception{
        recordStore.closeRecordStore();
    }

    public void setMusicOn(boolean b) throws Exception {
        // Saving only on a real change avoids rewriting the store on every call.
        if (musicOn != b) {
            musicOn = b;
            saveOptions();
        }
    }

    public void setDifficulty(int d) throws Exception {
        if (difficulty != d) {
            difficulty = d;
            saveOptions();
        }
    }

    public int getDifficulty() {
        return difficulty;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    /**
     * A which of 1 gives the low nibble (won); anything else gives the high nibble (lost). For a
     * byte of 0x32 that is 2 won and 3 lost. Masking before the shift keeps a sign-extended byte
     * with lost of 8 or more in 0..15.
     */
    public int getRecord(int index, int which) {
        if (which == 1) {
            return (records[index] & 0xF);
        } else {
            return (records[index] & 0xF0) >> 4;
        }
    }

    public void setRecord(int index, int won, int lost) throws Exception {
        // won and lost must each lie in 0..15: a larger won spills into the lost nibble, and the
        // byte cast cuts off lost bits above four.
        records[index] = (byte)(won | (lost << 4));
        saveOptions();
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String n) {
        playerName = n;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String c) {
        levelCode = c;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int s) {
        highScore = s;
    }

    public void loadOptions() throws Exception {
        try {
            openStore();
            // Reads must follow the write order exactly; a short or differently laid-out record
            // throws here and is caught, and any fields read before the failure keep their new
            // values.
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(recordId));
            DataInputStream dis = new DataInputStream(bais);

            musicOn = dis.readBoolean();
            records[0] = dis.readByte();
            records[1] = dis.readByte();
            records[2] = dis.readByte();
            records[3] = dis.readByte();
            playerName = dis.readUTF();
            levelCode = dis.readUTF();
            highScore = dis.readInt();
            difficulty = dis.readInt();
        } catch(Exception e) {
            System.out.println("restore() Error!"+e);
        } finally {
            closeStore();
        }
    }

    public void saveOptions() throws Exception {
        try {
            openStore();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(musicOn);
            dos.writeByte(records[0]);
            dos.writeByte(records[1]);
            dos.writeByte(records[2]);
            dos.writeByte(records[3]);
            dos.writeUTF(playerName);
            dos.writeUTF(levelCode);
            dos.writeInt(highScore);
            dos.writeInt(difficulty);
            byte[] b8 = baos.toByteArray();
            // Overwrites the one record in place, so recordId stays valid for later loads.
            recordStore.setRecord(recordId, b8, 0, b8.length);
        } catch (Exception e) {
            System.out.println("store() Error!"+e);
        } finally {
            closeStore();
        }
    }
}
