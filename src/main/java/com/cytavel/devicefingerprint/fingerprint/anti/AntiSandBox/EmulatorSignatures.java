package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox;

/**
 * What EmulatorDetector looks for: files that only emulators (the SDK's QEMU emulator and the
 * VirtualBox-based ones) have, words in their mount table, and system properties that only they set.
 */
public class EmulatorSignatures {

    public static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/bin/androVM-prop",
            "/system/bin/nox-prop",
            "/system/bin/microvirt-prop",
            "/system/bin/ttVM-prop"
    };

    public static final String[] MOUNT_KEYWORDS = {"vboxsf", "qemu", "goldfish"};

    public static final String[] PROPERTY_KEYS = {
            "ro.kernel.qemu",
            "ro.kernel.qemu.gles",
            "ro.boot.qemu",
            "qemu.hw.mainkeys",
            "qemu.sf.fake_camera",
            "qemu.sf.lcd_density",
            "init.svc.qemud",
            "init.svc.qemu-props",
            "init.svc.goldfish-logcat",
            "androVM.vbox_dpi",
            "androVM.vbox_graph_mode"
    };
}
