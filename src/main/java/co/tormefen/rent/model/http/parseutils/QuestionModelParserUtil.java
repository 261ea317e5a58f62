/*
 * Parses questions, with their options and answers, from JSON into QuestionModel objects. parse
 * walks an array and keeps the non-null results of parseModel. parseModel fills id and title, then
 * builds one QuestionModel.Option per options element and one QuestionModel.Answer per answers
 * element. The nested arrays keep the JSON length and order. Any exception is printed, and the
 * affected question, or the whole list, becomes null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.QuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionModelParserUtil {

	public QuestionModelParserUtil() {
	}
	
	public static List<QuestionModel> parse(JSONArray questionArray){
		if(questionArray == null){
			return null;
		}
		
		List<QuestionModel> questionModels = null;
		try {
			questionModels = new ArrayList<QuestionModel>();
			// An element that is not an object throws and makes the whole list null. Questions
			// whose parseModel returns null are left out.
			for(int i=0; i<questionArray.length(); i++){
				JSONObject questionObj = questionArray.getJSONObject(i);
				QuestionModel questionModel = parseModel(questionObj);
				if(questionModel != null){
					questionModels.add(questionModel);
				}
			}
		} catch (Exception e) {
			questionModels = null;
			e.printStackTrace();
		}
		
		return questionModels;
	}
	
	public static QuestionModel parseModel(JSONObject questionJSONObj){
		if(questionJSONObj == null){
			return null;
		}
		
		QuestionModel questionModel = null;
		try {
			questionModel = new QuestionModel();
			if(questionJSONObj.has("id")){
				questionModel.id = questionJSONObj.getInt("id");
			}
			if(questionJSONObj.has("title") && !questionJSONObj.isNull("title")){
				questionModel.title = questionJSONObj.getString("title");
			}
			if(questionJSONObj.has("options") && !questionJSONObj.isNull("options")){
				JSONArray optionArray = questionJSONObj.getJSONArray("options");
				if(optionArray != null){
					// The array is sized to the JSON length and indexed by i, so a null element
					// leaves a null slot in place instead of shrinking the array. For example,
					// [{..}, null, {..}] gives three slots with a null in the middle, so readers
					// must check each slot.
					QuestionModel.Option[] options = new QuestionModel.Option[optionArray.length()];
					for(int i=0; i<optionArray.length(); i++){
						JSONObject optionJSONObj = optionArray.isNull(i) ? null : optionArray.getJSONObject(i);
						if(optionJSONObj != null){
							QuestionModel.Option option = new QuestionModel.Option();
							if(optionJSONObj.has("id")){
								// The JSON keys id and title are stored as option_id and
								// option_title. A missing key leaves its field unset.
								option.option_id = optionJSONObj.getInt("id");
							}
							if(optionJSONObj.has("title")){
								option.option_title = optionJSONObj.getString("title");
							}
							options[i] = option;
						}
					}
					// An empty options array is still stored, as a zero-length array, unlike the
					// Poi parsers, which skip empty arrays.
					questionModel.options = options;
				}
			}
			if(questionJSONObj.has("answers") && !questionJSONObj.isNull("answers")){
				JSONArray answerArray = questionJSONObj.getJSONArray("answers");
				if(answerArray != null){
					QuestionModel.Answer[] answers = new QuestionModel.Answer[answerArray.length()];
					for(int i=0; i<answerArray.length(); i++){
						// Answers follow the same rule as options: null elements stay as null
						// slots in their original positions, and user_id and option_id are stored
						// as answer_uid and answer_option_id.
						JSONObject answerJSONObj = answerArray.isNull(i) ? null : answerArray.getJSONObject(i);
						if(answerJSONObj != null){
							QuestionModel.Answer answer = new QuestionModel.Answer();
							if(answerJSONObj.has("user_id")){
								answer.answer_uid = answerJSONObj.getInt("user_id");
							}
							if(answerJSONObj.has("option_id")){
								answer.answer_option_id = answerJSONObj.getInt("option_id");
							}
							answers[i] = answer;
						}
					}
					questionModel.answers = answers;
				}
			}
		} catch (Exception e) {
			questionModel = null;
			e.printStackTrace();
		}
		
		return questionModel;
	}
}
