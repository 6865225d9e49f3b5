package com.privivik.gflite.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int network_security_config = 0x7f0b0002;

        private xml() {
        }

    }

    public static final class string {
        public static final int app_name = 0x7f080005;

        private string() {
        }
    }

}
