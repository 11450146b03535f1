package com.module.service_module.commonService;

import com.module.service_module.unioffices.UniOfficesActivity;

/**
 * 通用服务（饭卡办理、缴费记录里的办事单等）：与办事页相同，按 extra id 或 platform_id（订单号）取办事事项
 */
public class CommonServiceActivity extends UniOfficesActivity {
}
