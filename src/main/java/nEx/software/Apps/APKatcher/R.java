package nEx.software.Apps.APKatcher;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int Buttons=0x7f050003;
        public static final int Content=0x7f050006;
        public static final int Header1=0x7f050008;
        public static final int Header2=0x7f05000a;
        public static final int Icon=0x7f050000;
        public static final int Installation=0x7f050002;
        public static final int InstallationArea=0x7f050001;
        public static final int No=0x7f050005;
        public static final int PackageInfo=0x7f050007;
        public static final int PackageName=0x7f050009;
        public static final int PackagePermissions=0x7f05000b;
        public static final int Welcome=0x7f05000c;
        public static final int Yes=0x7f050004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int InstallPackage=0x7f040002;
        public static final int Name=0x7f040000;
        public static final int Package=0x7f040001;
        public static final int PackageName=0x7f040004;
        public static final int RequestedPermissions=0x7f040003;
        public static final int Welcome=0x7f040005;
    }
}
