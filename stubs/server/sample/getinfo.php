{"versonCode": 2,
 "banner": {"title": ["麻花吧", "百度搜索", "十八影视"],
            "url": ["https://www.mahuaba.com", "https://www.baidu.com", "https://www.18ys.com/"]},
 "movie": {"title": ["麻花吧", "十八影视", "口袋影院"],
           "url": ["https://www.mahuaba.com", "https://www.18ys.com/", "http://www.kdyy.cc"]},
 "tv": {"title": ["洪金宝电影", "陈翔六点半"],
        "url": ["https://tx.hls.huya.com/huyalive/29106097-2689406282-11550912026846953472-2789274558-10057-A-0-1.m3u8",
                "https://tx.hls.huya.com/huyalive/94525224-2655537474-11405446604132450304-2704233350-10057-A-0-1.m3u8"]}}
