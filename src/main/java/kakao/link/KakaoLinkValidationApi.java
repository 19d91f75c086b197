package kakao.link;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.kakao.sdk.link.model.ValidationResult;
import com.kakao.sdk.template.model.DefaultTemplate;

/**
 * 카카오링크 기본 템플릿 검증 api
 */
public interface KakaoLinkValidationApi
{
    /**
     * 기본 템플릿을 검증 요청한다.
     * */
    @GET("/v2/api/kakaolink/talk/template/default?link_ver=4.0")

    retrofit2.Call<ValidationResult> validateTemplate(@Query("template_object") DefaultTemplate template);

}
