/*
 * Lists questions, each with a line about the answer given by the user whose questions are shown
 * (whoseQuestionUID). That answer's option text is shown when the viewer owns the questions, or
 * when the viewer has also answered. Otherwise a fixed string says the question was answered or
 * asks the viewer to answer first, and unanswered rows are left blank. searchAnswerContent turns
 * an answer into text by matching its option id against the question's options.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.QuestionModel;
import co.tormefen.rent.pojo.UserModel;

import java.util.List;

public class QAListAdapter extends BaseAdapter{
	
	Context mContext;
	ItemClass itemClass;
	List<QuestionModel> dataList;
	/**
	 * Id of the user whose answers are searched for; getView calls intValue on it, so it must not
	 * be null.
	 */
	Integer whoseQuestionUID;
	/**
	 * Logged-in user, read once at construction; getView needs its userId to be non-null.
	 */
	UserModel user;
	
	public QAListAdapter(Context context, List<QuestionModel> list ,Integer whoseQues) {
		mContext = context;
		dataList = list;
		user = UserModelPreferences.getInstance(mContext).getUserModel();
		whoseQuestionUID = whoseQues;
	}

	

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for any position outside the list.
		return (dataList != null && dataList.size() > position && position >= 0) ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (dataList != null && dataList.size() > position && position >= 0) {
			
			QuestionModel questionModel = dataList.get(position);
			if(questionModel != null) {
				// A recycled view is taken to carry the ItemClass tag set on inflation.
				if (convertView == null) {
					
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_list_item, null);
					itemClass.questionTitleTv = (TextView) convertView.findViewById(R.id.qa_list_item_question_tv);
					itemClass.answerTv = (TextView) convertView.findViewById(R.id.qa_list_item_answer_tv);
					convertView.setTag(itemClass);
					
				} else {

					itemClass = (ItemClass) convertView.getTag();
				}
				
				itemClass.questionTitleTv.setText(questionModel.title);
				
				boolean isAnswer = false;
				String answerContent = null;
				QuestionModel.Answer[] answers = questionModel.answers;
				if(answers != null && answers.length > 0) {
					
					// Stops at the first answer by whoseQuestionUID; later answers by that user
					// are ignored.
					for(int i=0; i<answers.length; i++) {
						
						QuestionModel.Answer answer = answers[i];
						if(answer != null && answer.answer_uid != null) {
							if(answer.answer_uid.intValue() == whoseQuestionUID.intValue()){
								isAnswer = true;
								// The owner's own question resolves the content of that uid's
								// answer. For someone else's question that answer resolves only
								// once the inner loop finds an answer by the viewer.
								if(whoseQuestionUID.intValue() == user.userId.intValue()){
									
									answerContent = searchAnswerContent(answer,questionModel);
									break;
								}else{
									
									// Any answer by the viewer unlocks the content, but the text
									// shown is still that of the owner's answer.
									for(int j=0; j<answers.length; j++) {
										QuestionModel.Answer tempAnswer = answers[j];
										if(tempAnswer != null && tempAnswer.answer_uid != null) {
											
											if(tempAnswer.answer_uid.intValue() == user.userId.intValue()){
												answerContent = searchAnswerContent(answer,questionModel);
												break;
											}
										}
									}
									
									break;
								}
							}
						}
					}
				}
				
				// An answer with resolved content shows the option title. An answer without
				// content shows one of two fixed strings, chosen by ownership. No answer clears
				// the text so a recycled row shows nothing.
				if(isAnswer){
					
					if(answerContent != null){
						itemClass.answerTv.setText(answerContent);
					} else {
						
						if(whoseQuestionUID.intValue() == user.userId.intValue()){
							
							itemClass.answerTv.setText(R.string.answered);
						} else {
							
							itemClass.answerTv.setText(R.string.answer_then_lookup);
						}
					}
				} else {
					
					itemClass.answerTv.setText(null);
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Returns the title of the first option whose id equals the answer's option id. Returns null
	 * when the answer has no option id, the question has no options, or no option matches.
	 */
	private String searchAnswerContent(QuestionModel.Answer answer, QuestionModel questionModel){
		
		String answerContent = null;
		
		Integer option_id = answer.answer_option_id;
		if(option_id != null) {
			
			QuestionModel.Option[] options = questionModel.options;
			if(options != null){
				
				for(int p=0; p<options.length; p++){
					QuestionModel.Option option = options[p];
					if(option != null && option.option_id != null) {
						if(option.option_id.intValue() == option_id.intValue()){
							answerContent = option.option_title;
							break;
						}
					}
				}
			}
		}
		
		return answerContent;
	}	
	
	class ItemClass {
		
		TextView questionTitleTv;
		TextView answerTv;
	}
	
	public void updateList(List<QuestionModel> list){
		
		dataList = list;
		notifyDataSetChanged();
	}
	
	public List<QuestionModel> getDataList(){
		
		return dataList;
	}

}
