/*
 * Maps numeric Bluetooth controller error codes to named constants and back. Each constant carries
 * its code in value. valueOf(int) scans the cached constant array for a match and falls back to
 * UNKNOWN for any code that is not listed. toString prints both the name and the code.
 */
package com.iflytek.bluetooth_sdk.ima.channel;

import app.util.AppStringBuilder;

/**
 * 蓝牙状态码
 */
public enum BLEStatus{

    CO_ERROR_NO_ERROR(0),	                                                	/* 0 没有错误 */
    CO_ERROR_UNKNOWN_HCI_COMMAND(1),	                                        /* 1 未知的HCI命令 */
    CO_ERROR_UNKNOWN_CONNECTION_ID(2),                                          /* 2 控制器接收一个消息，但是连接句柄没有在使用或者是不可识别的 */
    CO_ERROR_HARDWARE_FAILURE(3),                                               /* 3 硬件故障 */
    CO_ERROR_PAGE_TIMEOUT(4),                                                   /* 4 寻呼超时 */
    CO_ERROR_AUTH_FAILURE(5),                                                   /* 5 认证失败 */
    CO_ERROR_PIN_MISSING(6),                                                    /* 6 PIN密钥丢失 */
    CO_ERROR_MEMORY_CAPA_EXCEED(7),                                             /* 7 内存容量超出 */
    CO_ERROR_CON_TIMEOUT(8),                                                    /* 8 连接超时 */
    CO_ERROR_CON_LIMIT_EXCEED(9),                                               /* 9 连接数超过主机控制器允许的最大值 */
    CO_ERROR_SYNC_CON_LIMIT_DEV_EXCEED(10),                                     /* 10 同步连接数超过设备限制 */
    CO_ERROR_ACL_CON_EXISTS(11),	                                            /* 11 链接已经存在 */
    CO_ERROR_COMMAND_DISALLOWED(12),	                                        /* 12 当前主机不允许执行该命令 */
    CO_ERROR_CONN_REJ_LIMITED_RESOURCES(13),                                    /* 13 当前连接因为资源受限被拒绝 */
    CO_ERROR_CONN_REJ_SECURITY_REASONS(14),                                     /* 14 当前连接因为安全原因被拒绝 */
    CO_ERROR_CONN_REJ_UNACCEPTABLE_BDADDR(15),                                  /* 15 当前连接因为设备地址不可接受被拒绝 */
    CO_ERROR_CONN_ACCEPT_TIMEOUT_EXCEED(16),                                    /* 16 当一个设备尝试建立一个连接时，等待连接响应超时时抛出 */
    CO_ERROR_UNSUPPORTED(17),	                                                /* 17 当主机控制器接收到一个不支持的特征或者参数时 */
    CO_ERROR_INVALID_HCI_PARAM(18),	                                            /* 18 HCI接收到一个无效的参数 */
    CO_ERROR_REMOTE_USER_TERM_CON(19),	                                        /* 19 远端用户关闭连接 */
    CO_ERROR_REMOTE_DEV_TERM_LOW_RESOURCES(20),                                 /* 20 由于资源不足，远端设备关闭连接 */
    CO_ERROR_REMOTE_DEV_POWER_OFF(21),	                                        /* 21 由于设备关机，远端设备关闭连接 */
    CO_ERROR_CON_TERM_BY_LOCAL_HOST(22),                                        /* 22 由于本地主机终止连接 */
    CO_ERROR_REPEATED_ATTEMPTS(23),	                                            /* 23 连接尝试重复执行 */
    CO_ERROR_PAIRING_NOT_ALLOWED(24),	                                        /* 24 设备不允许配对 */
    CO_ERROR_UNKNOWN_LMP_PDU(25),	                                            /* 25 收到未知的LMP PDU */
    CO_ERROR_UNSUPPORTED_REMOTE_FEATURE(26),                                    /* 26 连接失败，因为连接的另一端使用了不受支持的功能。 */
    CO_ERROR_SCO_OFFSET_REJECTED(27),	                                        /* 27 SCO偏移被拒绝 */
    CO_ERROR_SCO_INTERVAL_REJECTED(28),	                                        /* 28 SCO间隔被拒绝 */
    CO_ERROR_SCO_AIR_MODE_REJECTED(29),	                                        /* 29 SCO空中模式被拒绝 */
    CO_ERROR_INVALID_LMP_PARAM(30),	                                            /* 30 无效LMP参数 */
    CO_ERROR_UNSPECIFIED_ERROR(31),	                                            /* 31 一个未指定的错误 */
    CO_ERROR_UNSUPPORTED_LMP_PARAM_VALUE(32),	                                /* 32 该控制器遇到一个不支持的LMP参数值 */
    CO_ERROR_ROLE_CHANGE_NOT_ALLOWED(33),	                                    /* 33 该设备不允许角色切换 */
    CO_ERROR_LMP_RSP_TIMEOUT(34),	                                            /* 34 LMP超时 */
    CO_ERROR_LMP_COLLISION(35),	                                                /* 35 LMP冲突 */
    CO_ERROR_LMP_PDU_NOT_ALLOWED(36),	                                        /* 36 LMP PDU不被允许 */
    CO_ERROR_ENC_MODE_NOT_ACCEPT(37),	                                        /* 37 加密模式不被接受 */
    CO_ERROR_LINK_KEY_CANT_CHANGE(38),	                                        /* 38 链接密钥不能被更改 */
    CO_ERROR_QOS_NOT_SUPPORTED(39),	                                            /* 39 此LMP端口不支持服务质量 */
    CO_ERROR_INSTANT_PASSED(40),	                                            /* 40 LMP事务传递点已经过去 */
    CO_ERROR_PAIRING_WITH_UNIT_KEY_NOT_SUP(41),	                                /* 41 不支持单元密钥配对 */
    CO_ERROR_DIFF_TRANSACTION_COLLISION(42),	                                /* 42 此次事务与其他冲突 */
    /**
     * Code 43 has no constant, so valueOf(43) returns UNKNOWN.
     */
    CO_ERROR_QOS_UNACCEPTABLE_PARAM(44),	                                    /* 44 QOS参数不可接受 */
    CO_ERROR_QOS_REJECTED(45),	                                                /* 45 QOS 协商被拒绝 */
    CO_ERROR_CHANNEL_CLASS_NOT_SUP(46),	                                        /* 46 不支持信道分类 */
    CO_ERROR_INSUFFICIENT_SECURITY(47),	                                        /* 47 密钥没有足够的安全性 */
    CO_ERROR_PARAM_OUT_OF_MAND_RANGE(48),                                       /* 48 参数在强制范围之外 */

    /**
     * Codes 49 through 132 are not listed, so 133 is the only code past 48 below the UNKNOWN
     * fallback.
     */
    CO_ERROR_GATT_CONSTRUCT(133),
    /**
     * Fallback returned by valueOf for unmatched codes; 9999 itself also matches this constant
     * directly in the scan.
     */
    UNKNOWN(9999);

    /**
     * Code compared against the int argument in valueOf; every constant has a distinct value, so
     * at most one constant matches a given code.
     */
    public int value;

    /**
     * Cached once at class load, because values() builds a new array on every call and valueOf
     * would otherwise copy it on each lookup.
     */
    public  static BLEStatus[] statusArr = BLEStatus.values();

    BLEStatus(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Replaces the default name-only text, so CO_ERROR_CON_TIMEOUT yields "enumName :
        // CO_ERROR_CON_TIMEOUT value is : 8". Use name() wherever the bare constant name is
        // needed, such as for the built-in valueOf(String).
        return  AppStringBuilder.of("enumName : ").append(this.name())
                .append(" value is : ").append(this.value).toString();
    }

    /**
     * Overloads the built-in valueOf(String) with a lookup by code, using a linear scan over the
     * 50 constants; for example, 5 returns CO_ERROR_AUTH_FAILURE.
     */
    public static BLEStatus valueOf(int v) {
        for (BLEStatus s: statusArr) {
            if(v == s.value)
                return  s;
        }
        // Reached for negative codes, for gaps such as 43, and for anything above 48 other than
        // 133 and 9999, for example -1 or 200.
        return BLEStatus.UNKNOWN;
    }
}
