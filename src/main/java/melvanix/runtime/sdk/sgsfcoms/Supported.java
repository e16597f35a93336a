/*
 * Looks up spatial reference metadata records held in the Settings tables, by integer code or by
 * name. FindInfo and FindInfoByName scan an array in order and return the first match. When
 * nothing matches they fall back to the array's last element. Each typed helper passes one
 * Settings table and casts the result, and several call Settings.Initialize first when their table
 * is still null.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.Objects;

import melvanix.runtime.sdk.definition.SRGCS;

/**
 * 类名：Supported
 * 功能：查找空间参考信息
 */
public class Supported {
    /**
     * Null entries and entries whose getCode throws are skipped. Searching code 7 in [A(3), null,
     * B(7)] returns B, and searching code 9 also returns B, as the last element.
     */
    protected static SRInfo FindInfo(SRInfo[] info, int code) {
        if (info == null)
            Settings.Initialize();
        for (int i = 0; i < info.length; i++) {
            try {
                if (info[i] != null && info[i].getCode() == code) {
                    return info[i];
                }
            } catch (Exception exception) {
            }
        }
        return info[info.length - 1];
    }

    /**
     * Names are compared with Objects.equals, so the match is exact and case-sensitive.
     */
    protected static SRInfo FindInfoByName(SRInfo[] info, String name) {
        SRInfo findInfo = null;
        for (int i = 0; i < info.length; i++) {
            if (info[i] != null && Objects.equals(info[i].getName(), name)) {
                findInfo = info[i];
                return findInfo;
            }
        }
        return info[info.length - 1];
    }

    protected static SRUInfo FindLinearUnitInfo(int code) {
        return (SRUInfo) FindInfo(Settings.getSRLUs(), code);
    }

    protected static SRUInfo FindAngularUnitInfo(int code) {
        return (SRUInfo) FindInfo(Settings.getSRAUs(), code);
    }

    protected static SRSInfo FindSpheroidInfo(int code) {
        return (SRSInfo) FindInfo(Settings.getSRSs(), code);
    }

    protected static SRDInfo FindDatumInfo(int code) {
        return (SRDInfo) FindInfo(Settings.getSRDs(), code);
    }

    protected static SRPMInfo FindPrimeMeridianInfo(int code) {
        return (SRPMInfo) FindInfo(Settings.getSRPMs(), code);
    }

    /**
     * Scans the GCS table directly for the first entry with the code, then defers to FindInfo,
     * which yields the last table entry when no code matched.
     */
    protected static SRGCSInfo FindGCSInfo(int code) {
        SRGCSInfo gcsFound = null;
        if (Settings.getSRGCSs() == null)
            Settings.Initialize();

        for (int i = 0; i < Settings.getSRGCSs().length; i++) {
            if (Settings.getSRGCSs()[i] != null && Settings.getSRGCSs()[i].getCode() == code) {
                gcsFound = Settings.getSRGCSs()[i];
                return gcsFound;
            }
        }
        gcsFound = (SRGCSInfo) FindInfo(Settings.getSRGCSs(), code);
        return gcsFound;
    }

    protected static SRGCSInfo FindGCSInfoByName(String name) {
        return (SRGCSInfo) FindInfoByName(Settings.getSRGCSs(), name);
    }

    protected static SRPInfo FindProjectionInfo(int code) {
        if (Settings.getSRPs() == null)
            Settings.Initialize();

        return (SRPInfo) FindInfo(Settings.getSRPs(), code);
    }

    protected static SRPInfo FindProjectionInfoByName(String name) {
        return (SRPInfo) FindInfoByName(Settings.getSRPs(), name);
    }

    protected static SRPCSInfo FindPCSInfo(int code) {
        if (Settings.getSRPCSs() == null)
            Settings.Initialize();
        return (SRPCSInfo) FindInfo(Settings.getSRPCSs(), code);
    }

    protected static SRPCSInfo FindPCSInfoByName(String name) {
        return (SRPCSInfo) FindInfoByName(Settings.getSRPCSs(), name);
    }

    /**
     * Same first-match scan as FindInfo, but reads the table through Settings on each access and
     * returns its last entry when no code matches.
     */
    protected static SRGTInfo FindSRGTInfo(int code) {
        SRGTInfo siFound = null;
        if (Settings.getSRGTs() == null)
            Settings.Initialize();
        for (int i = 0; i < Settings.getSRGTs().length; i++) {
            if (Settings.getSRGTs()[i] != null)
                if (Settings.getSRGTs()[i] != null && Settings.getSRGTs()[i].getCode() == code) {
                    siFound = Settings.getSRGTs()[i];
                    return siFound;
                }
        }
        siFound = Settings.getSRGTs()[Settings.getSRGTs().length - 1];
        return siFound;
    }

    /**
     * sgcs and tgcs are ordinals into SRGCS.values(). An entry matches only when both its source
     * and target GCS equal those constants, and an ordinal outside the enum range throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static SRGTInfo FindSRGTInfo2(int sgcs, int tgcs) {
        SRGTInfo siFound = null;
        for (int i = 0; i < Settings.getSRGTs().length; i++) {
            if (Settings.getSRGTs()[i] != null && Settings.getSRGTs()[i].getSourceGCS() == SRGCS.values()[sgcs]
                    && Settings.getSRGTs()[i].getTargetGCS() == SRGCS.values()[tgcs]) {
                siFound = Settings.getSRGTs()[i];
                return siFound;
            }
        }
        siFound = Settings.getSRGTs()[Settings.getSRGTs().length - 1];
        return siFound;
    }

    protected static SRPPInfo FindProjectionParameterInfo(int code) {
        return (SRPPInfo) FindInfo(Settings.getSRPPs(), code);
    }

    protected static SRPPInfo FindProjectionParameterInfoByName(String name) {
        return (SRPPInfo) FindInfoByName(Settings.getSRPPs(), name);
    }
}
