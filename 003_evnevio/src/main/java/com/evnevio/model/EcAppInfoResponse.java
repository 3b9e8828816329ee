package com.evnevio.model;

/**
 * The device app's answer about itself, {"data":{...}}, from its HTTP service or from a remote device.
 */
public class EcAppInfoResponse {

    private EcAppInfo data;

    public EcAppInfo getAppInfo() {
        return data;
    }

    public static class EcAppInfo {
        private String ec_version;
        public String brand;
        public String model;
        public String version;
        private String running_mode;
        private String running_state;
        private String auto_start_service;
        private String service_state;
        private String log_float_window;
        private String ctrl_float_window;

        public String getEcVersion() {
            return ec_version;
        }

        public String getRunningMode() {
            return running_mode;
        }

        public String getRunningState() {
            return running_state;
        }

        public String getAutoStartService() {
            return auto_start_service;
        }

        public String getServiceState() {
            return service_state;
        }

        public String getLogFloatWindow() {
            return log_float_window;
        }

        public String getCtrlFloatWindow() {
            return ctrl_float_window;
        }
    }
}
