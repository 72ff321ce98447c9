package com.prilavia.meet.activity;
