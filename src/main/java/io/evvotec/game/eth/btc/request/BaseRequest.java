/*
 * buildParams turns a subclass's fields into JSON with Gson, encrypts that text, and wraps it with
 * a digest in an Envelope, which is itself serialized to the returned string. Subclasses only add
 * fields and accessors.
 */
package io.evvotec.game.eth.btc.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.Md5Util;

import java.io.Serializable;

public class BaseRequest implements Serializable{

    private static final long serialVersionUID = -7822077360441876065L;

    // Wire format: encrypted JSON payload plus its signature
    class Envelope implements Serializable{

        private String object;
        private String sign;

        public String getObject() {
            return object;
        }

        public String getSign() {
            return sign;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * HTML escaping is turned off so characters such as <, > or = stay literal in the JSON instead
     * of becoming unicode escapes. The digest is then computed over exactly the text that is sent.
     */
    private Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        return builder.create();
    }

    public String buildParams() {
        Gson gson = getGson();
        String data = gson.toJson(this);
        String params;

        Envelope envelope = new Envelope();
        // Gson skips static fields and null values. For example, a VerifyCodeRequest with all
        // three codes null yields {} and takes the else branch. An AdvertiseOrderRequest always
        // has its int fields, so it never does.
        if (!TextUtils.isEmpty(data) && !"{}".equals(data)) {

            data = AesUtil.encrypt(data);
            envelope.setObject(data);
            // The digest covers the encrypted text followed by a fixed key string, so it must be
            // taken after encrypt and not over the plain JSON.
            envelope.setSign(Md5Util.getMD5(data + "SIGN_KEY_PLACEHOLDER"));
            params = getGson().toJson(envelope);
        } else {
            envelope.setSign(Md5Util.getMD5("SIGN_KEY_PLACEHOLDER"));
            envelope.setObject("");
            params = getGson().toJson(envelope);
        }

        return params;
    }
}
