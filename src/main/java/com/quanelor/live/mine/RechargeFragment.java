/*
 * Recharge screen where the user picks one of six coin tiles or types a custom amount, chooses one
 * of two pay ways and submits through the hosting activity, which must implement RechargeCallback.
 * Package-level listeners read and write selectedCoin, payWay, amountEdit and editLayout directly.
 * Views are found in onCreateView and get their values and listeners in onViewCreated, so setCoins
 * never runs before bindView. The balance label is filled on resume from LoginManager and kept
 * current by BalanceListener through MineNotifier.
 */
package com.quanelor.live.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.mine.listener.CountListener;
import com.quanelor.live.mine.listener.MineNotifier;

public class RechargeFragment extends Fragment {

    private LoginManager accountManager;

    TextView balanceText;
    TextView coinsText;

    /**
     * The tile currently shown as checked. CoinClickListener swaps it, and PayClickListener reads
     * its coins.
     */
    CoinOption selectedCoin;
    private CoinOption coin10Option;
    private CoinOption coin50Option;
    private CoinOption coin100Option;
    private CoinOption coin500Option;
    private CoinOption coin1000Option;
    /**
     * Tile whose amount comes from the amount editor. A count of 0 means nothing has been entered
     * yet and shows the "other coin" title.
     */
    CoinOption customCoinOption;

    private ViewGroup zhifubaoLayout;
    private ViewGroup weixinLayout;
    private CheckBox zhifubaoCheckbox;
    private CheckBox weixinCheckbox;
    private Button rechargeButton;
    /**
     * The attached activity, cast in onAttach. A host that does not implement RechargeCallback
     * throws ClassCastException there.
     */
    RechargeCallback callback;

    /**
     * Overlay holding the custom amount editor. CoinClickListener makes it visible, and the
     * confirm and dismiss listeners hide it.
     */
    ViewGroup editLayout;
    private View editDismissView;
    EditText amountEdit;
    private Button confirmButton;

    /**
     * 0 means unset. The two PayWayClickListener instances set it to 1 for the zhifubao way and 2
     * for the weixin way.
     */
    int payWay=0;
    //充值的最大金额和最小金额
    int minAmount=0,maxAmount=999999;


    public RechargeFragment() {
        // Required empty public constructor
    }

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (RechargeCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
        }
        // The options are created here, before onCreateView binds each one to its tile.
        accountManager = LoginManager.getInstance(getContext());

        coin10Option = new CoinOption();
        coin50Option = new CoinOption();
        coin100Option = new CoinOption();
        coin500Option = new CoinOption();
        coin1000Option = new CoinOption();
        customCoinOption = new CoinOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);

        balanceText = (TextView) view.findViewById(R.id.recharge_balance_des);
        coinsText = (TextView) view.findViewById(R.id.recharge_choose_coins_tv);

        // Layouts 1 to 5 become the fixed tiles and layout 6 the custom one. bindView also
        // installs each tile's click listener and hides its check icon.
        ViewGroup coin10Layout = (ViewGroup) view.findViewById(R.id.recharge_choose_coin_layout1);
        coin10Option.bindView(coin10Layout);

        ViewGroup coin50Layout = (ViewGroup) view.findViewById(R.id.recharge_choose_coin_layout2);
        coin50Option.bindView(coin50Layout);

        ViewGroup coin100Layout = (ViewGroup) view.findViewById(R.id.recharge_choose_coin_layout3);
        coin100Option.bindView(coin100Layout);

        ViewGroup coin500Layout = (ViewGroup) view.findViewById(R.id.recharge_choose_coin_layout4);
        coin500Option.bindView(coin500Layout);

        ViewGroup coin1000Layout = (ViewGroup) view.findViewById(R.id.recharge_choose_coin_layout5);
        coin1000Option.bindView(coin1000Layout);

        ViewGroup customCoinLayout = (ViewGroup) view.findViewById(R.id.recharge_choose_coin_layout6);
        customCoinOption.bindView(customCoinLayout);

        zhifubaoLayout=(ViewGroup) view.findViewById(R.id.recharge_zhifubao_way_layout);
        zhifubaoCheckbox=(CheckBox)zhifubaoLayout.findViewById(R.id.recharge_zhifubao_way_checkbox);

        weixinLayout=(ViewGroup) view.findViewById(R.id.recharge_weixin_way_layout);
        weixinCheckbox=(CheckBox)weixinLayout.findViewById(R.id.recharge_weixin_way_checkbox);

        // One listener per pay way is shared by the checkbox and its row, so tapping either one
        // selects the same way.
        PayWayClickListener zhifubaolistener=new PayWayClickListener(1);
        PayWayClickListener weixinlistener=new PayWayClickListener(2);
        weixinCheckbox.setOnClickListener(weixinlistener);
        zhifubaoCheckbox.setOnClickListener(zhifubaolistener);
        zhifubaoLayout.setOnClickListener(zhifubaolistener);
        weixinLayout.setOnClickListener(weixinlistener);

        rechargeButton=(Button)view.findViewById(R.id.recharge_do_btn);

        editLayout = (ViewGroup) view.findViewById(R.id.charge_edit_layout);
        editDismissView = view.findViewById(R.id.charge_edit_dismiss_view);
        amountEdit = (EditText) view.findViewById(R.id.charge_edit_view);
        confirmButton = (Button) view.findViewById(R.id.charge_edit_confirm_btn);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one used in onResume, so MobclickAgent can pair the start and
        // end.
        MobclickAgent.onPageEnd("RechargeActivity_RechargeFragment");
    }

    @Override
    public void onResume() {
        // The balance comes from the cached mine data. Later changes arrive through
        // balanceListener.
        balanceText.setText(String.format(getString(R.string.recharge_balance_des), accountManager.getMineData().getBalance()));
        super.onResume();
        MobclickAgent.onPageStart("RechargeActivity_RechargeFragment");
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers balanceListener with MineNotifier so that pushed counts reach
        // BalanceListener.onCount.
        MineNotifier.getInstance(getContext()).addListener(balanceListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setCoins writes into the views found by bindView. The custom tile starts at 0, which
        // shows the "other coin" title and hides its coin text.
        coin10Option.setCoins(10);
        coin50Option.setCoins(50);
        coin100Option.setCoins(100);
        coin500Option.setCoins(500);
        coin1000Option.setCoins(1000);
        customCoinOption.setCoins(0);

        // The 100 tile is the default selection, so the label starts at 10000.
        selectedCoin = coin100Option;
        selectedCoin.setChecked(true);
        coinsText.setText(Integer.toString(selectedCoin.coins * 100));

        // The default pay way is 2, with its box checked. The zhifubao box keeps its inflated
        // state.
        payWay=2;
        weixinCheckbox.setChecked(true);

        // The listener fields are set when the fragment is constructed, so they already exist
        // here.
        rechargeButton.setOnClickListener(payClickListener);
        editDismissView.setOnClickListener(new EditDismissListener(this));
        amountEdit.addTextChangedListener(amountWatcher);
        confirmButton.setOnClickListener(editConfirmListener);

        MineNotifier.getInstance(getContext()).addListener(balanceListener);
    }

    /**
     * Writes its fixed way into the fragment's payWay and keeps the two checkboxes exclusive. A
     * value other than 1 or 2 would set payWay without changing either box.
     */
    private class PayWayClickListener implements View.OnClickListener {
        private int payWay=0;
        public PayWayClickListener(int payWay){
            this.payWay=payWay;
        }
        @Override
        public void onClick(View v) {
            RechargeFragment.this.payWay=this.payWay;
            switch (this.payWay){
                case 1:
                    weixinCheckbox.setChecked(false);
                    zhifubaoCheckbox.setChecked(true);
                    break;
                case 2:
                    weixinCheckbox.setChecked(true);
                    zhifubaoCheckbox.setChecked(false);
                    break;
            }
        }
    }

    /**
     * Caps typed amounts at maxAmount, which is 999999 here. minAmount is 0, so the watcher's -1
     * checks pass.
     */
    private TextWatcher amountWatcher = new AmountTextWatcher(this);

    private View.OnClickListener editConfirmListener = new EditConfirmListener(this);

    private CountListener balanceListener = new BalanceListener(this);

    private View.OnClickListener payClickListener = new PayClickListener(this);

    /**
     * Implemented by the hosting activity. onPay gets the selected option's coins, not the
     * times-100 figure on screen, and a payWay of 1 or 2.
     */
    public interface RechargeCallback {
        void onPay(int coins, int payWay);
    }

    /**
     * One selectable tile. coins holds its amount, and the view fields are valid only after
     * bindView.
     */
    class CoinOption {
        int coins;
        ViewGroup layout;
        TextView titleText;
        TextView showText;
        ImageView checkedIcon;

        /**
         * Each option owns one click listener that compares the option with the fragment's
         * selected and custom options.
         */
        private View.OnClickListener clickListener = new CoinClickListener(this, RechargeFragment.this);

        /**
         * For example, 50 sets the title from recharge_choose_chinese_coin with 50 and the show
         * text from recharge_choose_show_coin with 5000. A value of 0 sets the "other coin" title
         * and hides the show text.
         */
        public void setCoins(int coins) {
            this.coins = coins;
            if (this.coins == 0) {
                this.titleText.setText(R.string.recharge_choose_other_coin);
                this.showText.setVisibility(View.GONE);
            } else {
                this.titleText.setText(String.format(getString(R.string.recharge_choose_chinese_coin), coins));
                this.showText.setText(String.format(getString(R.string.recharge_choose_show_coin), coins * 100));
            }
        }

        /**
         * Must run before setCoins or setChecked, both of which write into these views. The tile
         * starts with its check icon hidden.
         */
        public void bindView(ViewGroup layout) {
            this.layout = layout;
            this.titleText = (TextView) layout.findViewById(R.id.recharge_choose_china_tv);
            this.showText = (TextView) layout.findViewById(R.id.recharge_choose_show_tv);
            this.checkedIcon = (ImageView) layout.findViewById(R.id.recharge_choose_checked_iv);
            checkedIcon.setVisibility(View.INVISIBLE);
            this.layout.setOnClickListener(clickListener);
        }

        /**
         * Swaps the tile background and shows or hides the check icon. The caller tracks which
         * tile is selected in selectedCoin.
         */
        public void setChecked(boolean checked) {
            if (checked) {
                this.layout.setBackgroundResource(R.drawable.recharge_choose_coin_btn_checked);
                this.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                this.layout.setBackgroundResource(R.drawable.recharge_choose_coin_btn_nor);
                this.checkedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
