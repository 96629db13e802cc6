package workstation;

import java.util.List;

/**
 * Job which station is working on: its {@link StationThread} and the stations connected when it
 * started.
 */
public class JobRecord {

    private StationThread thread;
    private List<String> hosts;

    public JobRecord(StationThread thread, List<String> hosts) {
        this.thread = thread;
        this.hosts = hosts;
    }

    public StationThread getThread() {
        return thread;
    }
}
