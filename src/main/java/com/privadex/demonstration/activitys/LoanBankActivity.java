/*
 * Shows one bank's loan offer and works out repayments for an amount and term the user enters.
 * onCreate requests the bank by the id passed in the intent; the response, handled in processData,
 * fills the header, the ranges and the term list. The activity registers itself as a global-layout
 * listener when the amount field is clicked. Once a layout pass finds the keyboard hidden and a
 * bank is loaded, onGlobalLayout clamps the amount, computes either the fixed monthly payment or
 * the first payment and total interest, and enables the next button. That button passes the bank,
 * amount, term and repayment mode to LoanApplicationActivity.
 */
package com.privadex.demonstration.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.privadex.demonstration.R;
import com.privadex.demonstration.adapters.PopupWindowAdapter;
import com.privadex.demonstration.http.GsonRequest;
import com.privadex.demonstration.http.VolleySingleton;
import com.privadex.demonstration.utils.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class LoanBankActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String ID = "id";
    private ImageView mIvBankIcon;
    private TextView mTvBankName;
    private ViewTreeObserver viewTreeObserver;
    private EditText mEtLoanAmount;
    private RelativeLayout mRlDengEBenXi;
    private ImageView mIvDengEBenXi;
    /**
     * Starts at 12 to match the default "1年12期" label; the term popup overwrites it, and both
     * calculations and the next button read it.
     */
    private int months = 12;//期数
    private PopupWindow mPopupWindow;
    // 等额本息
    private boolean isDengEBenXi = false;
    private RelativeLayout mRlDengEBenJin;
    // 等额本金
    private boolean isDengEBenJin = false;
    private ImageView mIvDengEBenJin;
    private TextView mTvEDuFanWei;
    /**
     * Size of the default term list used until the bank response replaces it with one entry per
     * allowed year.
     */
    private final int PERIOD = 30;
    private TextView mTvDengEBenJin;
    private RelativeLayout mRlMonthPay;
    private RelativeLayout mRlFirstMonth;
    private RelativeLayout mRlLoanInstalment;
    private PopupWindowAdapter myAdapter;
    private String[] instalmentList;
    private ListView lv_instalment;
    private RelativeLayout mRlLoanAmount;
    private RelativeLayout mRlShenQingTiaoJian;
    private RelativeLayout mRlSuoXuCaiLiao;
    private RelativeLayout mRlLiLvShuoMing;
    private TextView mTvLoanAmount;
    private TextView mTvLoanInstalment;
    private LinearLayout mRoot;
    private TextView mTvBankInterest;
    private TextView mTvQiXianFanWei;
    private TextView mTvDaiKuanJinE;
    private TextView mTvTotalInterest;
    private TextView mTvMonthPay;
    private TextView mTvFirstMonth;
    private TextView mTvPayInstalment;
    private TextView mTvJinE;

    private LoanActivity.Bank bank;
    private TextView next;
    /**
     * Loan amount: first the entered figure capped at the bank maximum, then multiplied by 10000,
     * so it is in the same unit as the rendered totals.
     */
    private int benJin;
    /**
     * Annual rate in percent from the bank, never below zero; both formulas divide it by 12 and by
     * 100.
     */
    private double interest;
    private ImageView dianhua;
    private TextView title;
    private RelativeLayout sqtj;
    private TextView mTvSqtj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loanbank);
        // Assigned before the init calls because initData and the listeners built in initView use
        // this field as their context.
        activity = this;
        initTitle();
        // initData only queues the request; the views its response fills are looked up in
        // initView.
        initData();
        initView();
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_header_title);
    }

    private LoanBankActivity activity;

    private void initView() {
        mIvBankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
        mTvBankName = (TextView) findViewById(R.id.tv_bankName);
        mTvBankInterest = (TextView) findViewById(R.id.tv_bankInterest);
        dianhua = (ImageView) findViewById(R.id.zixundianhua);
        // 贷款金额
        mRlLoanAmount = (RelativeLayout) findViewById(R.id.rl_loanAmount);
        mRlLoanInstalment = (RelativeLayout) findViewById(R.id.rl_loanInstalment);
        mEtLoanAmount = (EditText) findViewById(R.id.et_loanAmount);
        mTvLoanInstalment = (TextView) findViewById(R.id.tv_loanInstalment);
        mTvEDuFanWei = (TextView) findViewById(R.id.tv_edufanwei);
        mTvQiXianFanWei = (TextView) findViewById(R.id.tv_qixianfanwei);

        // 等额本息还款
        mRlDengEBenXi = (RelativeLayout) findViewById(R.id.rl_dengebenxi);
        mIvDengEBenXi = (ImageView) findViewById(R.id.iv_dengebenxi);
        // 等额本金还款
        mRlDengEBenJin = (RelativeLayout) findViewById(R.id.rl_dengebenjin);
        mIvDengEBenJin = (ImageView) findViewById(R.id.iv_dengebenjin);
        mTvDengEBenJin = (TextView) findViewById(R.id.tv_dengebenjin);
        // 每月还款
        mRlMonthPay = (RelativeLayout) findViewById(R.id.rl_monthPay);
        // 首月还款
        mRlFirstMonth = (RelativeLayout) findViewById(R.id.rl_firstMonth);
        mTvDaiKuanJinE = (TextView) findViewById(R.id.tv_daikuanjine);
        mTvTotalInterest = (TextView) findViewById(R.id.tv_totalInterest);
        mTvMonthPay = (TextView) findViewById(R.id.tv_monthPay);
        mTvFirstMonth = (TextView) findViewById(R.id.tv_firstMonth);
        mTvPayInstalment = (TextView) findViewById(R.id.tv_payInstalment);

        // 申请条件
        mRlShenQingTiaoJian = (RelativeLayout) findViewById(R.id.rl_shenqintiaojian);
        // 所需材料
        mRlSuoXuCaiLiao = (RelativeLayout) findViewById(R.id.rl_suoxucailiao);
        // 利率说明
        mRlLiLvShuoMing = (RelativeLayout) findViewById(R.id.rl_lilvshuoming);
        sqtj = (RelativeLayout) findViewById(R.id.sqtj);
        mTvSqtj = (TextView) findViewById(R.id.tv_sqtj);
        mRlShenQingTiaoJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the conditions panel; processData fills its text from the bank.
                if (sqtj.getVisibility() == View.GONE) {
                    sqtj.setVisibility(View.VISIBLE);
                } else {
                    sqtj.setVisibility(View.GONE);
                }
            }
        });


        next = (TextView) findViewById(R.id.next);
        // 贷款期数
        mRlLoanInstalment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popInstalment();
            }
        });

        // 当整个布局进行改变，onGlobalLayout被回调,这时判断当前布局中的hidden是否发生了变化
        mRoot = (LinearLayout) findViewById(R.id.root_layout);
        viewTreeObserver = mRoot.getViewTreeObserver();

        // 贷款金额输入框
        mEtLoanAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹起软键盘
                if (!viewTreeObserver.isAlive()) {
                    viewTreeObserver = mRoot.getViewTreeObserver();
                }
                // The listener is added on each click; onGlobalLayout removes it after invalid
                // input, and onStop and onDestroy remove it too.
                viewTreeObserver.addOnGlobalLayoutListener(activity);
            }
        });

        // Number input class, so the field accepts digits and not a decimal point or sign.
        mEtLoanAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 默认贷款金额显示0
        mTvDaiKuanJinE.setText("￥0");
        // 默认等额本息 选中
        isDengEBenXi = true;
        isDengEBenJin = false;
        mIvDengEBenXi.setImageResource(R.drawable.daikuan_ico_danxuan_blue);
        mIvDengEBenJin.setImageResource(R.drawable.daikuan_ico_danxuan_gray);
        // Equal-installment is the default, so only the monthly-payment row shows at start.
        mRlFirstMonth.setVisibility(View.GONE);
        // 等额本息还款
        mRlDengEBenXi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDengEBenXi) {
                    isDengEBenXi = true;
                    mIvDengEBenXi.setImageResource(R.drawable.daikuan_ico_danxuan_blue);
                    isDengEBenJin = false;
                    mIvDengEBenJin.setImageResource(R.drawable.daikuan_ico_danxuan_gray);
                }
                // Only swaps the visible result rows; the figures are recomputed by onGlobalLayout
                // on a later layout pass while the listener is registered.
                showPayDetail(isDengEBenXi);
            }
        });
        // 等额本金的点击事件
        mRlDengEBenJin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDengEBenJin) {
                    isDengEBenJin = true;
                    mIvDengEBenJin.setImageResource(R.drawable.daikuan_ico_danxuan_blue);
                    isDengEBenXi = false;
                    mIvDengEBenXi.setImageResource(R.drawable.daikuan_ico_danxuan_gray);
                }
                showPayDetail(isDengEBenXi);
            }
        });

        mTvTotalInterest.setText("￥0.0");
        mTvMonthPay.setText("￥0.0");
        mTvPayInstalment.setText("1年12期");
        // Stays disabled until onGlobalLayout has computed a valid amount, which also guarantees
        // bank is set when the click handler reads it.
        next.setEnabled(false);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount is benJin after the 10000 multiplier; repayment is 0 for
                // equal-installment and 1 for equal-principal.
                startActivity(new Intent(activity, LoanApplicationActivity.class)
                        .putExtra("bankId", bank.getId())
                        .putExtra("bankName", bank.getName())
                        .putExtra("amount", benJin)
                        .putExtra("deadline", months)
                        .putExtra("repayment", isDengEBenXi ? 0 : 1));
            }
        });
    }

    private void showPayDetail(boolean isDengEBenXi) {
        if (isDengEBenXi) {
            mRlMonthPay.setVisibility(View.VISIBLE);
            mRlFirstMonth.setVisibility(View.GONE);
        } else {
            mRlMonthPay.setVisibility(View.GONE);
            mRlFirstMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络请求获取数据
     */
    private void initData() {
        instalmentList = new String[PERIOD];
        for (int i = 0; i < PERIOD; i++) {
            // Builds labels of years and months, e.g. i=0 gives "1年12期" and i=29 gives "30年360期".
            instalmentList[i] = (i+1) + "年" + (i + 1) * 12 + "期";
        }
        String id = getIntent().getStringExtra(ID);
        String url = "http://server.example/app/bank";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(LoanBankActivity.ID, id);
        GsonRequest<LoanActivity.BankBean> request = new GsonRequest<LoanActivity.BankBean>(Request.Method.POST, url, LoanActivity.BankBean.class, map,
                new Response.Listener<LoanActivity.BankBean>() {
            @Override
            public void onResponse(final LoanActivity.BankBean response) {
                // Only a code of 0 with a non-null bank is applied; otherwise, and on the empty
                // error callback, bank stays null, so onGlobalLayout does nothing and next stays
                // disabled.
                if (response.getCode() == 0) {
                    if (response.getBank() != null) {
                        bank = response.getBank();
                        processData(bank);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // 将请求添加到请求队列
        VolleySingleton.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * 将得到的bank实体类，显示在界面上
     */
    private void processData(final LoanActivity.Bank bank) {
        if (bank.getImage() != null) {
            Glide.with(activity).load(bank.getImage()).placeholder(R.drawable.touxiang).into(mIvBankIcon);
        }
        mTvBankName.setText(bank.getName());
        // 可贷额度范围
        mTvEDuFanWei.setText("额度范围：1万-" + bank.getMaxAmount() + "万");
        // 可贷期限范围
        mTvQiXianFanWei.setText("贷款期限：1年-" + bank.getMaxYear() + "年");
        // 可选期数
        instalmentList = new String[bank.getMaxYear()];
        for (int i = 0; i < bank.getMaxYear(); i++) {
            instalmentList[i] = (i+1) + "年" + (i + 1) * 12 + "期";
        }
        interest = bank.getInterestRate();// 年利率%
        if (interest < 0) interest = 0;

        title.setText(bank.getName());
        // Shows the rate rounded half-up to two places, e.g. 4.9 renders as "4.90".
        BigDecimal bd = setDecimalScale(2, interest);
        mTvBankInterest.setText("年利率：" + bd + "%");

        dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer and needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bank.getMobile()));
                startActivity(intent);
            }
        });

        mTvSqtj.setText(bank.getCondition());
    }


    /**
     * 等额本息每月还款金额
     * <p/>
     * 每月还款额=贷款金额×月利率×(1+月利率)^还款月数/[(1+月利率)^还款月数-1]
     *
     * @param loanAmount 贷款金额
     * @param rate       年利率
     * @param month      期限
     */
    private BigDecimal getMonthDengEBenXi(int loanAmount, double rate, int month) {
        // 月利率
        double monthRate = rate / 12;
        // Rate r is the monthly percentage divided by 100. Example: 100000, 4.8% and 12 months
        // gives r=0.004 and (1.004)^12≈1.04907, so 400×1.04907/0.04907 ≈ 8551.6 a month.
        double payMonth = loanAmount * (monthRate / 100) * Math.pow(
                (1 + (monthRate / 100)), month) / (Math.pow((1 + (monthRate / 100)), month) - 1);
        // new BigDecimal(double) keeps the exact binary value, which is then rounded half-up to
        // cents.
        return new BigDecimal(payMonth).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 等额本金总利息
     *
     * @param loanAmount 贷款金额
     * @param rate       年利率
     * @param month      期限
     */
    private BigDecimal getTotalDengEBenJin(double loanAmount, double rate, int month) {
        double monthRate = rate / 12;
        // Averages the first payment (P/n + P·r) and last payment ((P/n)(1+r)), multiplies by n
        // and subtracts P. Example: P=120000, 6% and 12 months gives r=0.005, first 10600, last
        // 10050, so 10325×12−120000 = 3900.
        double totalInterest = (((loanAmount / month) + ((loanAmount * monthRate) / 100) + ((loanAmount / month) * (1 + monthRate / 100))) / 2) * month - loanAmount;
        return new BigDecimal(totalInterest).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private void popInstalment() {
        // A new popup and adapter are made on each open, so the list reflects whatever
        // instalmentList holds at that moment.
        mPopupWindow = new PopupWindow(activity);
        View view = getLayoutInflater().inflate(R.layout.popup_instalment, null);
        lv_instalment = (ListView) view.findViewById(R.id.lv_instalment);

        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and back can dismiss the focusable
        // popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);

        RelativeLayout popup_container = (RelativeLayout) view.findViewById(R.id.popup_container);
        popup_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                lv_instalment.clearAnimation();
            }
        });
        myAdapter = new PopupWindowAdapter(activity, instalmentList);
        lv_instalment.setAdapter(myAdapter);
        lv_instalment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The term is the adapter's item id times 12; the same value goes into months,
                // used by the next calculation and sent by the next button.
                mTvLoanInstalment.setText(myAdapter.getItemId(position) * 12 + "");
                mTvPayInstalment.setText((String) myAdapter.getItem(position));
                months = (int) myAdapter.getItemId(position) * 12;
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(mRlLoanInstalment, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置保留位数的共通方法
     *
     * @param scale          保留位数
     * @param doubleNumber   所要转换的数字
     * @return               返回BigDecimal数字
     */
    private BigDecimal setDecimalScale(int scale, double doubleNumber) {
        return new BigDecimal(doubleNumber).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 当键盘弹出隐藏的时候会 调用此方法。
     */
    @Override
    public void onGlobalLayout() {
        // Height the root layout loses relative to the window; a large gap means the soft keyboard
        // is covering part of the screen.
        final int heightDiff = mRoot.getRootView().getHeight() - mRoot.getHeight();
        // Up to 300 pixels counts as keyboard hidden; bank is required because its maximum amount
        // caps the input.
        if (heightDiff <= 300 && bank != null) {
            Log.i("TAG", "hidden");
            String et_loanAmount = mEtLoanAmount.getText().toString();
            if (!StringUtils.isEmpty(et_loanAmount) && StringUtils.isNumeric(et_loanAmount)
                    && (Double.parseDouble(et_loanAmount) > 0)) {
                // Math.min keeps the double within int range before the cast.
                benJin = (int) Math.min(Double.parseDouble(et_loanAmount), Integer.MAX_VALUE);

                if (benJin > bank.getMaxAmount()) {
                    benJin = bank.getMaxAmount();
                    mEtLoanAmount.setText(String.valueOf(bank.getMaxAmount()));
                }
                benJin = benJin * 10000;

                mTvDaiKuanJinE.setText("￥" + benJin);
                if (isDengEBenXi) {
                    double dPayMonth = getMonthDengEBenXi(benJin, interest, months).doubleValue();
                    mTvMonthPay.setText("￥" + dPayMonth);
                    // Total interest comes from the rounded monthly payment: with the example
                    // above, 12×8551.6 − 100000 ≈ 2619.
                    BigDecimal bdTotalInterest = setDecimalScale(2, months * dPayMonth - benJin);
                    mTvTotalInterest.setText("￥" + bdTotalInterest);

                } else {
                    BigDecimal bd = getTotalDengEBenJin(benJin, interest, months);
                    // First equal-principal payment is principal share plus one month's interest
                    // on the full amount, e.g. 120000/12 + 120000×6/12/100 = 10600.
                    double firstMonth = ((double) benJin / months) + (benJin * interest / 12 / 100);
                    BigDecimal bdFirstMonth = setDecimalScale(2, firstMonth);
                    mTvTotalInterest.setText("￥" + bd.doubleValue());
                    mTvFirstMonth.setText("￥" + bdFirstMonth);

                }
                next.setEnabled(true);

            } else {
                mTvDaiKuanJinE.setText("￥0");
                next.setEnabled(false);
                mEtLoanAmount.setText("");
                mTvTotalInterest.setText("￥0.00");
                mTvFirstMonth.setText("￥0.00");
                mTvMonthPay.setText("￥0.00");
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeGlobalOnLayoutListener(activity);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, hence the isAlive check here and in onDestroy.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(activity);
        }
    }
}
