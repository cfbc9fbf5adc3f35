/*
 * Holds one login identity: a kind, a status, a main data string, and three ids (remote id, uuid
 * and ticket) that the data may equal. The static factories build a token for each login kind with
 * STATUS_ACTIVE, while ofToken wraps a bare string with STATUS_NONE and kind NONE. toJson and
 * fromJson carry the fields through a JSONObject, with toCode and typeFromCode turning the kind
 * into an integer code and back. toDisplayString joins a prefix picked from the kind or the
 * matching id with the formatted data.
 */
package com.syrenor.android.openid.entity;

import com.syrenor.android.utils.StringCipher;
import com.syrenor.android.openid.android.AndroidIdManager;
import com.syrenor.android.utils.StringUtil;
import com.syrenor.android.utils.TextFormatter;

import java.util.UUID;

import org.json.JSONObject;

public class AuthToken {
    /**
     * These status values are written by toJson and restored by fromJson, which falls back to
     * STATUS_NONE when the key is absent.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_CACHED = 3;
    public static final int STATUS_ACTIVE = 4;

    /**
     * A random UUID is stored both as uuid and as data, so toCode maps this token to 4 and
     * typeFromCode reads it back as UUID.
     */
    public static AuthToken createNew() {
        AuthToken info = new AuthToken();
        info.setStatus(STATUS_ACTIVE);
        info.setAccountId(StringCipher.decrypt(""));
        info.setKind(LoginType.UUID);
        info.setUuid(UUID.randomUUID().toString());
        info.setData(info.getUuid());
        return info;
    }

    /**
     * Returns null for null or empty input. For parsed JSON, a missing string key becomes
     * optString's default, a missing status becomes STATUS_NONE, and a missing kind code becomes
     * 0, which maps to NONE.
     */
    public static AuthToken fromJson(String input) {
        AuthToken identity = null;
        if (StringUtil.isNotEmpty(input)) {
            try {
                JSONObject obj = new JSONObject(input);
                String aid =
                        obj.optString(StringCipher.decrypt(""));
                int status = obj.optInt(
                        StringCipher.decrypt(""), STATUS_NONE);
                LoginType type = LoginType.NONE;
                // This inner try keeps a failure in kind decoding from discarding the other
                // fields; in that case the kind stays NONE.
                try {
                    type = typeFromCode(obj.optInt(
                            StringCipher.decrypt(""), 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String data =
                        obj.optString(StringCipher.decrypt(""));

                String rid =
                        obj.optString(StringCipher.decrypt(""));
                String uuid = obj.optString(
                        StringCipher.decrypt(""));
                String ticket =
                        obj.optString(StringCipher.decrypt(""));

                identity = new AuthToken();
                identity.setAccountId(aid);
                identity.setStatus(status);
                identity.setKind(type);
                identity.setRemoteId(rid);
                identity.setData(data);
                identity.setUuid(uuid);
                identity.setTicket(ticket);
            } catch (Exception e) {
                e.printStackTrace();
                // Not JSON: fall back to treating the input as a plain token
                if (StringUtil.isNotBlank(input)) {
                    identity = AuthToken.ofToken(input);
                    // The fallback token is marked the same way AuthCache.findToken marks the
                    // tokens it wraps: STATUS_CACHED plus a fixed account id.
                    identity.setStatus(STATUS_CACHED);
                    identity.setAccountId(StringCipher.decrypt(""));
                }
            }
        }
        return identity;
    }

    /**
     * Reverses toCode for the plain kinds (1 KEY, 2 LOCAL, 3 GUEST, 4 UUID); any other code,
     * including 0, gives NONE.
     */
    private static LoginType typeFromCode(int code) {
        switch (code) {
            case 1:
                return LoginType.KEY;
            case 2:
                return LoginType.LOCAL;
            case 3:
                return LoginType.GUEST;
            case 4:
                return LoginType.UUID;
        }
        return LoginType.NONE;
    }

    /**
     * Only the data is set and all three ids stay null. toCode therefore returns 0 for this kind,
     * and toDisplayString adds no prefix.
     */
    public static AuthToken ofToken(String token) {
        AuthToken info = new AuthToken();
        info.setStatus(STATUS_NONE);
        info.setAccountId(StringCipher.decrypt(""));
        info.setKind(LoginType.NONE);
        info.setData(token);
        return info;
    }

    /**
     * The ticket is set only when AndroidIdManager returns a non-blank id; otherwise it stays
     * null. Both the remote id and the data hold secure_id.
     */
    public static AuthToken forLocal(boolean useAdvId, String secure_id) {
        AuthToken id = new AuthToken();
        id.setStatus(AuthToken.STATUS_ACTIVE);
        id.setAccountId(StringCipher.decrypt(""));
        id.setKind(LoginType.LOCAL);
        String ticket = AndroidIdManager.getAndroidId(useAdvId);
        if (StringUtil.isNotBlank(ticket)) id.setTicket(ticket);
        id.setRemoteId(secure_id);
        id.setData(secure_id);
        return id;
    }

    /**
     * The same ticket string serves as both data and ticket.
     */
    public static AuthToken forGuest(String ticket) {
        AuthToken id = new AuthToken();
        id.setStatus(AuthToken.STATUS_ACTIVE);
        id.setAccountId(StringCipher.decrypt(""));
        id.setKind(LoginType.GUEST);
        id.setData(ticket);
        id.setTicket(ticket);
        return id;
    }

    public static AuthToken forUuid(String uuid) {
        AuthToken id = new AuthToken();
        id.setStatus(AuthToken.STATUS_ACTIVE);
        id.setAccountId(StringCipher.decrypt(""));
        id.setKind(LoginType.UUID);
        id.setUuid(uuid);
        id.setData(uuid);
        return id;
    }

    /**
     * Unlike the other factories, this one sets no data, only the remote id.
     */
    public static AuthToken forKey(String secure_id) {
        AuthToken id = new AuthToken();
        id.setStatus(AuthToken.STATUS_ACTIVE);
        id.setAccountId(StringCipher.decrypt(""));
        id.setKind(LoginType.KEY);
        id.setRemoteId(secure_id);
        return id;
    }

    // A KEY token is stored under the code of whichever id its data matches
    private int toCode(LoginType type) {
        if (type != null) {
            switch (type) {
                case LOCAL:
                    return 2;
                case UUID:
                    return 4;
                case GUEST:
                    return 3;
                case KEY:
                    // Example: a KEY token whose data "abc" equals its remoteId "abc" gets code 2,
                    // which typeFromCode reads back as LOCAL. A KEY token whose data matches no id
                    // gets 1.
                    if (StringUtil.isNotEmpty(data)) {
                        if (StringUtil.isNotEmpty(remoteId)
                                && data.equals(remoteId)) {
                            return 2;
                        } else if (StringUtil.isNotEmpty(ticket)
                                && data.equals(ticket)) {
                            return 3;
                        } else if (StringUtil.isNotEmpty(uuid)
                                && data.equals(uuid)) {
                            return 4;
                        }
                    }
                    return 1;
            }
        }
        return 0;
    }

    /**
     * Returns an empty string when data is empty. Otherwise the result is a prefix followed by
     * TextFormatter's formatting of data. LOCAL, UUID and GUEST each have a fixed prefix. For
     * other kinds except NONE, such as KEY, the prefix depends on which id the data equals.
     */
    public String toDisplayString() {
        if (StringUtil.isNotEmpty(data)) {
            StringBuilder buf = new StringBuilder();
            if (kind != null) {
                switch (kind) {
                    case LOCAL:
                        buf.append(StringCipher.decrypt(""));
                        break;
                    case UUID:
                        buf.append(StringCipher.decrypt(""));
                        break;
                    case GUEST:
                        buf.append(StringCipher.decrypt(""));
                        break;
                    default:
                        if (kind != LoginType.NONE && StringUtil.isEmpty(buf)
                                && StringUtil.isNotEmpty(data)) {
                            // The ids are tested in the order remoteId, ticket, uuid. When data
                            // equals more than one of them, the first match picks the prefix.
                            if (data.equals(remoteId)) {
                                buf.append(StringCipher.decrypt(""));
                            } else if (data.equals(ticket)) {
                                buf.append(StringCipher.decrypt(""));
                            } else if (data.equals(uuid)) {
                                buf.append(StringCipher.decrypt(""));
                            }
                        }
                }
            }
            return buf.append(TextFormatter.format(data)).toString();
        }
        return "";
    }

    /**
     * The kind is written as toCode's integer, the form typeFromCode reads back. If writing fails,
     * the result is an empty string, which fromJson turns into null.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringCipher.decrypt(""), getAccountId());
            obj.put(StringCipher.decrypt(""), getStatus());
            obj.put(StringCipher.decrypt(""), toCode(getKind()));

            String sid = getData();

            obj.put(StringCipher.decrypt(""), sid);
            obj.put(StringCipher.decrypt(""), getRemoteId());
            obj.put(StringCipher.decrypt(""), getUuid());
            obj.put(StringCipher.decrypt(""), getTicket());
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * data is the main identifier that is shown and serialized. remoteId, uuid and ticket are the
     * specific ids that toCode and toDisplayString compare it against.
     */
    private String accountId;
    private LoginType kind;
    private String data;
    private int status;

    private String remoteId;
    private String uuid;
    private String ticket;

    /**
     * Private, so tokens come only from the static factories and fromJson.
     */
    private AuthToken() {
    }

    /**
     * Requires both a kind and non-blank data, so a token with kind null never counts as having
     * data.
     */
    public boolean hasData() {
        return kind != null && StringUtil.isNotBlank(data);
    }

    public LoginType getKind() {
        return kind;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getStatus() {
        return status;
    }

    public void setKind(LoginType kind) {
        this.kind = kind;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * Returns the same uuid field as getUuid.
     */
    public String getUuidCopy() {
        return uuid;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUuid() {
        return uuid;
    }
}
