package unnamed;

/**
 * Runs dictionary lookups on a single worker thread, waiting out the listener's delay after the
 * latest query before searching. search records the word and the time, then starts a worker if
 * none is alive. run waits, calls doSearch and reports the result to the listener. It then either
 * takes up a queued query or stops the thread.
 */
public final class SearchThread implements Runnable {
    public String searchWord = null;
    public long lastQueryTime = 0;
    public boolean cancelDelay = false;
    public AppContext listener;
    public boolean searching = false;
    public UiController dictionary = null;
    private String pendingQuery;
    private SearchResults result = null;
    private boolean running = true;
    private Thread worker = null;
    public int sleepInterval = 128;


    public SearchThread(UiController dictionary, AppContext listener) {
        this.dictionary = dictionary;
        this.listener = listener;
    }

    public final synchronized void search(String word) {
        this.lastQueryTime = System.currentTimeMillis();
        this.searchWord = word;
        this.pendingQuery = null;
        startThread();
    }

    public final void queueQuery(String word) {
        this.pendingQuery = word;
        startThread();
    }

    public final void run() {
        while (running) {
            if (searchWord == null && pendingQuery != null) {
                search(pendingQuery);
            }
            if (searchWord == null
                    || listener.getDelay() != 0 && System.currentTimeMillis() - lastQueryTime < listener.getDelay()) {
                try {
                    while (listener.getDelay() != 0 && !cancelDelay) {
                        if (System.currentTimeMillis() - lastQueryTime < listener.getDelay()) {
                            Thread.sleep(sleepInterval);
                        } else {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (searchWord != null) {
                searching = true;
                cancelDelay = false;
                doSearch();
                listener.onSearchResult(searchWord, result);
                searchWord = null;
                searching = false;
                if (pendingQuery != null) {
                    search(pendingQuery);
                    cancelDelay = true;
                    continue;
                } else {
                    running = false;
                }
            }
        }
    }

    /**
     * Only one worker exists at a time; a new one starts only after the previous run has returned.
     */
    private void startThread() {
        if (worker == null || !worker.isAlive()) {
            running = true;
            worker = new Thread(this);
            worker.start();
        }
    }

    /**
     * Any Throwable from the lookup, including running out of memory, goes to onSearchError
     * instead of ending the thread. Queries queued in the meantime are handled here one by one,
     * since each call to search clears pendingQuery.
     */
    private synchronized void doSearch() {
        try {
            try {
                listener.onStartSearch(searchWord);
                result = dictionary.lookup(searchWord, listener.getSearchDictName());
            } catch (Throwable e) {
                listener.onSearchError(e);
                System.gc();
            }
            while (pendingQuery != null) {
                search(pendingQuery);
                doSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
