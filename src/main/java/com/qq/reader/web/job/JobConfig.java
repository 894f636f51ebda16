/*
 * Holds settings for a periodic job, built through Builder, which refuses to build unless a
 * positive network type has been set. The getters supply defaults: an interval of 1800000 ms (30
 * minutes) and a job id of 1 whenever the stored value is zero or negative.
 */
package com.qq.reader.web.job;

public class JobConfig {
    private int intervalMillis;
    private int jobId;
    private int networkType;

    public static class Builder {
        private int intervalMillis;
        private int jobId;
        private int networkType;

        public Builder setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setJobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        public JobConfig build() {
            JobConfig jobConfig = new JobConfig(this);
            // A network type of zero or below makes build throw IllegalStateException, so every
            // built config carries a positive type.
            if (jobConfig.getNetworkType() > 0) {
                return jobConfig;
            }
            throw new IllegalStateException("you must set network type firtst");
        }
    }

    public JobConfig(Builder builder) {
        this.intervalMillis = builder.intervalMillis;
        this.networkType = builder.networkType;
        this.jobId = builder.jobId;
    }

    public int getIntervalMillis() {
        int i = this.intervalMillis;
        if (i <= 0) {
            return 1800000;
        }
        return i;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getJobId() {
        int i = this.jobId;
        return i <= 0 ? 1 : i;
    }
}
