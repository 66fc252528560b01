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
    private byte[] controls = new byte[4];
    private String playerName;
    private String levelCode;

    private int highScore = -1;

    public OptionsStore() throws Exception {
        try {
            openStore();
            if (recordStore.getNumRecords() == 0) {
                // initialize record store
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeBoolean(true); // music on
                dos.writeByte(0); // control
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

    public int getControl(int index, int key) {
        if (key == 1) {
            return (controls[index] & 0xF);
        } else {
            return (controls[index] & 0xF0) >> 4;
        }
    }

    public void setControl(int index, int state, int key) throws Exception {
        controls[index] = (byte)(state | (key << 4));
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
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(recordId));
            DataInputStream dis = new DataInputStream(bais);

            musicOn = dis.readBoolean();
            controls[0] = dis.readByte();
            controls[1] = dis.readByte();
            controls[2] = dis.readByte();
            controls[3] = dis.readByte();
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
            dos.writeByte(controls[0]);
            dos.writeByte(controls[1]);
            dos.writeByte(controls[2]);
            dos.writeByte(controls[3]);
            dos.writeUTF(playerName);
            dos.writeUTF(levelCode);
            dos.writeInt(highScore);
            dos.writeInt(difficulty);
            byte[] b8 = baos.toByteArray();
            recordStore.setRecord(recordId, b8, 0, b8.length);
        } catch (Exception e) {
            System.out.println("store() Error!"+e);
        } finally {
            closeStore();
        }
    }
}
