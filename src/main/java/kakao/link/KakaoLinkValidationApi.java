package kakao.link;

import cf.f_2;
import cf.t_2;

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
    @f_2("/v2/api/kakaolink/talk/template/default?link_ver=4.0")

    af.b_2<ValidationResult> validateTemplate(@t_2("template_object") DefaultTemplate template);

}
