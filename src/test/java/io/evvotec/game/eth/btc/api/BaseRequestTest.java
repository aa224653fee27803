/*
 * Checks the parameter JSON that buildParams produces: an object field holding the AES-encrypted
 * JSON of the request's fields, and a sign field equal to the MD5 of that ciphertext with the
 * signing key string appended. It also checks requests with no fields set.
 */
package io.evvotec.game.eth.btc.api;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.NewPassRequest;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.Md5Util;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Test
    public void paramsCarryEncryptedRequestAndItsSignature() throws Exception {
        NewPassRequest request = new NewPassRequest();
        request.setAccessSecret("s1");
        request.setNewPass("a=b<c");

        JSONObject params = new JSONObject(request.buildParams());

        String object = params.getString("object");
        assertEquals("{\"accessSecret\":\"s1\",\"newPass\":\"a=b<c\"}", AesUtil.decrypt(object));
        assertEquals(Md5Util.getMD5(object + "SIGN_KEY_PLACEHOLDER"), params.getString("sign"));
    }

    @Test
    public void emptyRequestSendsEmptyObjectAndKeySignature() throws Exception {
        // With nothing to encrypt the object is empty, so the sign reduces to the MD5 of the key
        // string alone.
        String expectedSign = Md5Util.getMD5("SIGN_KEY_PLACEHOLDER");
        // A bare BaseRequest and a NewPassRequest with no fields set give the same result, so
        // unset fields are left out and even an empty {} is not encrypted.
        for (BaseRequest request : new BaseRequest[]{new BaseRequest(), new NewPassRequest()}) {
            JSONObject params = new JSONObject(request.buildParams());
            assertEquals("", params.getString("object"));
            assertEquals(expectedSign, params.getString("sign"));
        }
    }
}
