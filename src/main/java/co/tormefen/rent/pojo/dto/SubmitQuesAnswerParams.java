/*
 * Request parameters holding the boxed option_id of the chosen answer.
 */
package co.tormefen.rent.pojo.dto;

//提交问题答案
public class SubmitQuesAnswerParams extends BaseParams {

    public Integer option_id;
}
