/*
 * Runs a one-question-at-a-time quiz: it loads the user's questions from the server, shows one
 * question with tappable options built at runtime, submits each tapped answer and slides on to the
 * next question. Answered questions are placed first in quesList, and currentIndex starts at the
 * server's answered count, so the screen resumes at the first unanswered question. Choosing an
 * option starts a short delay on a background thread, then the handler plays the exit animation on
 * the UI thread, and the animation's end clicks the next button. Moving past the last loaded
 * question fetches the list again; if nothing is left unanswered and there is no error, the user
 * is sent to QAListActivity.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetQuestionsTask;
import co.tormefen.rent.model.business.SubmitQuesAnswerTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.QuestionModel;
import co.tormefen.rent.pojo.QuestionsReturnModel;
import co.tormefen.rent.pojo.dto.QuestionsGetMethodParams;
import co.tormefen.rent.pojo.dto.SubmitQuesAnswerParams;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerQuActivity extends BaseActivity
{
	
	/**
	 * -1 means unknown, and the status view then shows "X". Set first from the intent, then
	 * replaced by the server counts after each load.
	 */
	int answerCount = -1;//已回答的数量
	int unanswerCount = -1;//未回答的数量
	List<QuestionModel> quesList = new ArrayList<QuestionModel>();//当前问题列表
	
	TextView questionTitleTv;//问题名称
	LinearLayout optionsLayout;//答案选项布局
	TextView backTv,nextTv;//返回、下一道按钮
	TextView currentIndexTv;//问题序号（第*道）
	TextView unanswerCountTv;//未回答的问题数量
	
	LinearLayout animLayout;//动画view
	
	/**
	 * Also set to answerCount whenever questions load.
	 */
	int currentIndex = 0;//当前问题在问题列表中的index
	Integer checkedOptionId;//选中的答案
	/**
	 * Keyed by question object; values are option ids, or null when a stored answer entry is null.
	 * setQuestionView reads it through containsValue.
	 */
	Map<QuestionModel, Integer> checkedOptions = new HashMap<QuestionModel, Integer>();//当前已回答的所有问题及答案
	
	public final static String ANSWER_COUNT = "answerCount";
	public final static String UNANSWER_COUNT = "unanswerCount";
	
	Animation nextAnim;
	
	/**
	 * Created with the activity on the UI thread, so its messages are handled there.
	 */
	AnimHandler animHandler = new AnimHandler();
	QuestionModel currentQues;
	/**
	 * answerCount + unanswerCount after a load; used to derive the remaining count shown for each
	 * question.
	 */
	private int sumAnswerCount;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AnswerQuActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnswerQuActivity");
		MobclickAgent.onPause(this);
	}
	  
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initContentV();
		initTitle(-1);
		
		questionTitleTv = (TextView) findViewById(R.id.activity_answer_qu_question_tv);
		optionsLayout = (LinearLayout) findViewById(R.id.activity_answer_qu_options_layout);
		backTv = (TextView) findViewById(R.id.activity_answer_qu_back_tv);
		nextTv = (TextView) findViewById(R.id.activity_answer_qu_next_tv);
		currentIndexTv = (TextView) findViewById(R.id.activity_answer_qu_currentindex_tv);
		unanswerCountTv = (TextView) findViewById(R.id.activity_answer_qu_unanswercount_tv);
		animLayout = (LinearLayout) findViewById(R.id.activity_answer_qu_anim_layout);
		
		// Intent counts are read first so initView can show them while the asynchronous question
		// load is still running.
		initIntentParams();
		getQuestions();
		initView();
		
		// Loaded once. Its listener chains the end of the exit animation to a next-button click,
		// so each answer advances automatically.
		nextAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_left_exit2);
		nextAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				nextTv.performClick();
			}
		});
		
	}
	
	private void initIntentParams()
	{
		Intent intent = getIntent();
		answerCount = intent.getIntExtra(ANSWER_COUNT, -1);
		unanswerCount = intent.getIntExtra(UNANSWER_COUNT, -1);
	}
	
	private void initView()
	{
		setAnswerStatusView();
		backTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Goes back only if a previous entry exists; at index 0 nothing happens.
				if(quesList != null && currentIndex - 1 >= 0 && quesList.size() > currentIndex - 1)
				{
					currentIndex--;
					setQuestionView();
				}
			}
		});
		
		nextTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hidden at once so it can't be tapped again during the advance; setQuestionView
				// makes it visible again.
				nextTv.setVisibility(View.INVISIBLE);
				// Not on the last loaded question: advance by one. On the last one, reload from
				// the server, which recomputes currentIndex from the answered count.
				if(quesList != null && quesList.size() != currentIndex + 1)
				{
					if(quesList != null && quesList.size() > currentIndex + 1)
					{
						currentIndex++;
						setQuestionView();
					}
				}
				else
				{
					getQuestions();
				}
			}
		});
	}
	
	private void setAnswerStatusView()
	{
		// The index text is shown only when the answered count is known; "X" marks an unknown
		// count.
		if(answerCount >= 0)
			currentIndexTv.setText(String.valueOf(currentIndex + 1));
		else
			currentIndexTv.setText("X");
		
		if(unanswerCount >= 0)
			unanswerCountTv.setText(String.valueOf(unanswerCount));
		else
			unanswerCountTv.setText("X");
	}
	
	private void getQuestions()
	{
		showProgressBar(R.string.loading, false);
		QuestionsGetMethodParams params = new QuestionsGetMethodParams();
		// Each request asks for the first page of up to 200 questions, with answered set to false.
		params.page = 1;
		params.answered = false;
		params.page_size = 200;
		params.uid = UserModelPreferences.getInstance(mContext).getUserModel().userId;
		new GetQuestionsTask(mContext, new TaskOverCallback()
		{
			@Override
			public <T> void onTaskOver(T... resultData)
			{
				hideProgressBar();
				// The callback gets the error info at position 0 and the parsed model at position
				// 1.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) resultData[0];
				T modelObj = resultData[1];
				
				// No model means the load failed: show the server message or a fallback, then
				// close the screen.
				if(modelObj == null)
				{
					Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : "获取信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					QuestionsReturnModel questionsReturnModel = (QuestionsReturnModel) modelObj;
					List<QuestionModel> questions = questionsReturnModel.questions;
					if(questionsReturnModel.answerCount != null)
					{
						answerCount = questionsReturnModel.answerCount;
						// Answered questions go first in quesList, so index answerCount is the
						// first unanswered one; e.g. 3 answered gives index 3, shown as question
						// 4.
						currentIndex = answerCount;
					}
					if(questionsReturnModel.unanswerCount != null)
					{
						unanswerCount = questionsReturnModel.unanswerCount;
					}
					// With server counts of 3 and 5 this gives 8. If either count is still -1,
					// that -1 is included in the sum.
					sumAnswerCount = answerCount + unanswerCount;
					quesList.clear();
					for(QuestionModel questionModel : questions)//已有答案的问题排在quesList的最前面，未回答的问题排在其后
					{
						if(questionModel.answers != null && questionModel.answers.length > 0)
						{
							// Only the first answer is recorded, as its option id, or null if that
							// entry is null.
							checkedOptions.put(questionModel, questionModel.answers[0] != null ? questionModel.answers[0].answer_option_id : null);
							quesList.add(questionModel);
						}
					}
					for(QuestionModel questionModel : questions)
					{
						if(questionModel.answers == null || questionModel.answers.length == 0)
							quesList.add(questionModel);
					}
					
					
					setAnswerStatusView();
					// Questions remain, so show the one at currentIndex.
					if(unanswerCount > 0)
					{
						if(questionsReturnModel.answerCount != null && questionsReturnModel.answerCount >= 0)
							answerCount = questionsReturnModel.answerCount;
						setQuestionView();
					}
					else if(errorInfo != null && errorInfo.errorCode == 0)
					{
						// No unanswered questions and no error code: tell the user, open the list
						// screen with CLEAR_TOP so screens above an existing instance are closed,
						// then finish this one.
						Toast.makeText(mContext, R.string.no_more_questions, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, QAListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("whoseName", "你");
						startActivity(intent);
						finish();
					}
					else
					{
						// Zero unanswered together with an error: only a message is shown, and the
						// screen keeps its current state.
						Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).start(params);
	}
	
	private void setQuestionView()
	{
		// Back is hidden on the first question; a negative index leaves it unchanged.
		if(currentIndex == 0)
			backTv.setVisibility(View.INVISIBLE);
		else if(currentIndex > 0)
			backTv.setVisibility(View.VISIBLE);
		
		nextTv.setVisibility(View.VISIBLE);
		questionTitleTv.setText(null);
		optionsLayout.removeAllViews();
		
		currentIndexTv.setText(String.valueOf(currentIndex + 1));
		
		// Questions remaining after this one; e.g. a sum of 8 at index 3 gives 4. A negative
		// result leaves the old text in place.
		int unAnsCount = sumAnswerCount - currentIndex - 1;
		if(unAnsCount >= 0)
			unanswerCountTv.setText(String.valueOf(unAnsCount));
		
		// Reset so a choice from the previous question isn't carried over.
		checkedOptionId = null;
		if(quesList != null && quesList.size() > currentIndex && currentIndex >= 0)
		{
			final QuestionModel ques = quesList.get(currentIndex);
			if(ques != null)
			{
				questionTitleTv.setText(ques.title);
				
				QuestionModel.Option[] options = ques.options;
				for(int i = 0; options != null && i < options.length; i++ )
				{
					final QuestionModel.Option option = options[i];
					if(option != null)
					{
						RelativeLayout opLayout = new RelativeLayout(mContext);
						LinearLayout.LayoutParams opLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						opLayout.setLayoutParams(opLayoutParams);
						opLayout.setPadding(AppTools.dip2px(mContext, 20), AppTools.dip2px(mContext, 10), AppTools.dip2px(mContext, 20), AppTools.dip2px(mContext, 10));
						opLayout.setBackgroundResource(R.drawable.f0_selector);
						
						final ImageView checkImgView = new ImageView(mContext);
						RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(AppTools.dip2px(mContext, 10), AppTools.dip2px(mContext, 9));
						imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						imgLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						checkImgView.setLayoutParams(imgLayoutParams);
						checkImgView.setImageResource(R.drawable.checked);
						// The check mark is shown when this option id is among the stored answer
						// values.
						if(checkedOptions != null && checkedOptions.containsValue(option.option_id))
							checkImgView.setVisibility(View.VISIBLE);
						else
							checkImgView.setVisibility(View.GONE);
						
						TextView optionTv = new TextView(mContext);
						RelativeLayout.LayoutParams optionTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						optionTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						optionTvLayoutParams.addRule(RelativeLayout.LEFT_OF, checkImgView.getId());
						optionTv.setLayoutParams(optionTvLayoutParams);
						optionTv.setGravity(Gravity.LEFT);
						optionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						optionTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
						optionTv.setText(option.option_title);

						opLayout.addView(checkImgView);
						opLayout.addView(optionTv);
						
						opLayout.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								checkedOption(option, checkImgView);
							}
						});
						
						optionsLayout.addView(opLayout);
						// A divider goes between options only, with none after the last one.
						if(i != options.length - 1)
						{
							View splitLine = new View(mContext);
							LinearLayout.LayoutParams lineLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTools.dip2px(mContext, 0.7f));
							splitLine.setLayoutParams(lineLParams);
							splitLine.setBackgroundColor(getResources().getColor(R.color.c_F3F3F3));
							optionsLayout.addView(splitLine);
						}
					}
				}
			}
			else if(quesList != null && quesList.size() > currentIndex + 1)
			{
				// A null entry is skipped by moving to the next index, recursively, as long as one
				// exists.
				currentIndex++;
				setQuestionView();
			}
		}
	}
	
	private void checkedOption(QuestionModel.Option option, ImageView checkImg)
	{
		checkedOptionId = option.option_id;
		// Clears every check mark by hiding each ImageView inside each option row; divider lines
		// are plain Views and are passed over.
		int cc = optionsLayout.getChildCount();
		for(int i = 0; i < cc; i++)
		{
			View childView = optionsLayout.getChildAt(i);
			if(childView instanceof ViewGroup)
			{
				ViewGroup optionLayout = (ViewGroup) childView;
				if(optionLayout != null)
				{
					int occ = optionLayout.getChildCount();
					for(int j = 0; j < occ; j++)
					{
						View optionView = optionLayout.getChildAt(j);
						if(optionView instanceof ImageView)
							((ImageView) optionView).setVisibility(View.GONE);
					}
				}
			}
		}
		checkImg.setVisibility(View.VISIBLE);
		// Stored locally before the submit result is known, so the mark appears at once.
		checkedOptions.put(quesList.get(currentIndex), checkedOptionId);
		
		SubmitQuesAnswerParams params = new SubmitQuesAnswerParams();
		params.option_id = checkedOptionId;
		QuestionModel questionModel = quesList.get(currentIndex);
		// The answer goes to a per-question path built from the question id.
		String uri = "qa-questions/" + questionModel.id + "/answers";
		new SubmitQuesAnswerTask(mContext, uri, new TaskOverCallback()
		{
			@Override
			public <T> void onTaskOver(T... resultData)
			{
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) resultData[0];
				// A failure only shows a toast; the local answer stays recorded and the screen
				// still advances.
				if(errorInfo != null && errorInfo.errorCode != 0)
					Toast.makeText(mContext, errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.answer_submit_fail), Toast.LENGTH_SHORT).show();
			}
		}).start(params);
		
		// Runs right after the submit starts, without waiting for its result.
		nextAnim();
		
	}
	
	private void nextAnim()
	{
		// Waits 200 ms off the UI thread so the check mark can be seen, then hands over to the
		// handler, because the animation must start on the UI thread.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					sleep(200);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				animHandler.sendEmptyMessage(0);
			}
		}.start();
		
	}
	
	/**
	 * Overrides dispatchMessage, so every message, whatever its what value, starts the exit
	 * animation.
	 */
	class AnimHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg)
		{
			animLayout.startAnimation(nextAnim);
		}
	}
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_answer_qu_title;
	}

		@Override
		protected void initTitleLeftButton() {
			setTitleDefaultLeftButton();
		}

		@Override
		protected void initTitleRightButton() {
			setTitleButton(false, false, -1, -1, null);
		}
	
	@Override
	protected int getTitleNameResId()
	{
		return R.string.q_and_a;
	}
	
	@Override
	protected int getContentViewLayout()
	{
		return R.layout.activity_answer_qu;
	}
}
