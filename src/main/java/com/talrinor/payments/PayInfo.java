package com.talrinor.payments;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 支付信息
 */
public class PayInfo implements Serializable {

    /**
     * Required fields: merchantNum, tradeNum, tradeName, tradeTime, tradeAmount, currency (156)
     * and notifyUrl. Optional fields that fail validation are set to null, truncated, or, for
     * bizType, reset to 0. bankcards may be null or empty but holds at most 10 cards.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 商户编号 <br>
     * 不超过50位
     */
    public String merchantNum;

    /**
     * 商户备注<br>
     * 不超过64位
     */
    public String merchantRemark;

    /**
     * 业务类型<br>
     * 我方提供一个额外信息字段，用于传递商户提供的业务类型，商户可根据情况自定义<br>
     * 整型，输入数据范围值：[0-1000)，此范围以外的数值无效
     */
    public int bizType;

    /**
     * 交易编号<br>
     *  不超过50位
     */
    public String tradeNum;

    /**
     * 交易名称<br>
     * 对商品的概括描述，比如商品名称、订单名称等<br>
     * 不超过64位
     */
    public String tradeName;

    /**
     * 交易描述<br>
     * 商品的描述信息<br>
     * 不超过1024位
     */
    public String tradeDescription;

    /**
     * 交易时间
     */
    public Date tradeTime;

    /**
     * 交易金额
     */
    public BigDecimal tradeAmount;

    /**
     * ISO货币代码<br>
     * 目前支持人民币，156
     */
    public int currency;

    /**
     * 异步通知地址<br>
     * 不超过200位
     */
    public String notifyUrl;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 用户手机号
     */
    public String mobile;

    /**
     * 用户邮箱
     */
    public String email;

    /**
     * 真实姓名
     */
    public String realName;

    /**
     * 证件号
     */
    public String idNum;

    /**
     * 用户的注册卡或常用卡。<br>
     * 银行卡对象，见{@link com.talrinor.payments.BankCard}
     */
    public List<BankCard> bankcards;
}
