package ash360.smart.man.fbadspackage.modals;

/**
 * One ad ID as stored under adIDs/idN: the placement ID, its number N and its status, "open" or
 * "closed".
 */
public class Ad_IDs_Modal {
    String id;
    long id_number;
    String status;

    /**
     * Firebase needs a public no-argument constructor to map stored data back into this class.
     */
    public Ad_IDs_Modal() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getId_number() {
        return id_number;
    }

    public void setId_number(long id_number) {
        this.id_number = id_number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
