package workstation;

import java.util.List;

/**
 * Job which station is working on: its {@link StationThread}. The list of stations connected when
 * it started is not kept, since nothing reads it.
 */
public class JobRecord {

    private StationThread thread;

    public JobRecord(StationThread thread, List<String> hosts) {
        this.thread = thread;
    }

    public StationThread getThread() {
        return thread;
    }
}
