/*
 * Declares the server's JSON endpoints for Retrofit, in the form Kotlin suspend functions take
 * from Java: each method ends with a Continuation and returns Object. Paths are relative and
 * resolve under the /api/ base URL that ApiClient configures. Request bodies and replies go
 * through Moshi.
 */
package app.remote;

import me.mtel.disk.domain.CodeReponse;
import me.mtel.disk.domain.RegistrationResponse;
import me.mtel.disk.domain.UrlResponse;
import me.mtel.disk.domain.request.ConfirmCodeRequest;
import me.mtel.disk.domain.request.SendCodeRequest;
import me.mtel.disk.domain.request.SetModifiedTimeRequest;
import me.mtel.disk.domain.request.ShareRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RemoteApi {
    @GET ("exp/geturl")
    Object getUrl (Continuation<? super UrlResponse> continuation);

    /**
     * Returning Response<Unit> lets callers read the status code without decoding a body; sendCode
     * does the same.
     */
    @POST ("setmtime")
    Object setModifiedTime (@Body SetModifiedTimeRequest body, Continuation<? super Response<Unit>> continuation);

    @POST ("share")
    Object share (@Body ShareRequest body, Continuation<? super UrlResponse> continuation);

    @POST ("signup/activate")
    Object confirmCode (@Body ConfirmCodeRequest body, Continuation<? super RegistrationResponse> continuation);

    @GET ("wgetotp")
    Object getCode (Continuation<? super CodeReponse> continuation);

    @POST ("signup/new")
    Object sendCode (@Body SendCodeRequest body, Continuation<? super Response<Unit>> continuation);
}
