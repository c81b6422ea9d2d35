package app.remote;

import me.mtel.disk.domain.CodeReponse;
import me.mtel.disk.domain.RegistrationResponse;
import me.mtel.disk.domain.UrlResponse;
import me.mtel.disk.domain.request.ConfirmCodeRequest;
import me.mtel.disk.domain.request.SendCodeRequest;
import me.mtel.disk.domain.request.SetModifiedTimeRequest;
import me.mtel.disk.domain.request.ShareRequest;

import u6.u0_2;

import w6.o;

import y4.e_2;

/**
 * Each method takes its continuation as the last parameter and returns Object. Paths are relative
 * to the base URL, which must end in /.
 */
public interface RemoteApi {
    @w6.f_2 ("exp/geturl")
    Object getUrl (e_2<? super UrlResponse> continuation);

    @o ("setmtime")
    Object setModifiedTime (@w6.a_2 SetModifiedTimeRequest body, e_2<? super u0_2<w4.h_2>> continuation);

    @o ("share")
    Object share (@w6.a_2 ShareRequest body, e_2<? super UrlResponse> continuation);

    @o ("signup/activate")
    Object confirmCode (@w6.a_2 ConfirmCodeRequest body, e_2<? super RegistrationResponse> continuation);

    @w6.f_2 ("wgetotp")
    Object getCode (e_2<? super CodeReponse> continuation);

    @o ("signup/new")
    Object sendCode (@w6.a_2 SendCodeRequest body, e_2<? super u0_2<w4.h_2>> continuation);
}
