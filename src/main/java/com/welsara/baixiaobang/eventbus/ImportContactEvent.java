package com.welsara.baixiaobang.eventbus;

/**
 * Event holding an import-success flag, readable directly or through the chaining accessor.
 */
public class ImportContactEvent {
    public boolean importSuccess;

    public boolean isImportSuccess() {
        return importSuccess;
    }

    public ImportContactEvent setImportSuccess(boolean importSuccess) {
        this.importSuccess = importSuccess;
        return this;
    }
}
